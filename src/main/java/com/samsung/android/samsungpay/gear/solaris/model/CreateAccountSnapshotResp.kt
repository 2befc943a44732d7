/*
 * Response wrapping the created snapshot; unlike its siblings it has no @Keep annotation.
 */
package com.samsung.android.samsungpay.gear.solaris.model

data class CreateAccountSnapshotResp(
        var snapshot: Snapshot
)
