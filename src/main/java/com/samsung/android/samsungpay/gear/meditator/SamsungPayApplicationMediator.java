/*
 * A concrete mediator that only stores the application it is given; its init and release hooks do
 * nothing.
 */
package com.samsung.android.samsungpay.gear.meditator;

import android.app.Application;

public class SamsungPayApplicationMediator extends CommonApplicationMediator {
    public SamsungPayApplicationMediator(Application application) {
        super();
        setApplication(application);
    }

    @Override
    public void onInit() {

    }
    @Override
    public void onRelease() {

    }
}
