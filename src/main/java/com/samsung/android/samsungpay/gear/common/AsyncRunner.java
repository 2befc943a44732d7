package com.samsung.android.samsungpay.gear.common;

/**
 * The name the account screens use for {@link AsyncExecutor}: runAsync runs a task on the pool
 * and hands its result to the callback on the main thread.
 */
public class AsyncRunner extends AsyncExecutor {
}
