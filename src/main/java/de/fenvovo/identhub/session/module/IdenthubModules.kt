/*
 * Fully qualified flow class names, used both as resolve results and as module names compared in
 * loadBefore.
 */
package de.fenvovo.identhub.session.module

object IdenthubModules {
    const val QESClassName = "de.fenvovo.identhub.qes.QESFlow"
    const val BankClassName = "de.fenvovo.identhub.bank.BankFlow"
    const val FourthlineClassName = "de.fenvovo.sdk.fourthline.FourthlineFlow"
    const val PhoneClassName = "de.fenvovo.identhub.startup.PhoneFlow"
}
