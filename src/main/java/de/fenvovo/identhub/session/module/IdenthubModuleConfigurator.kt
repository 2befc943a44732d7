/*
 * Before a flow module loads, builds a Koin module that holds that flow's configuration, derived
 * from the next step string, and passes it to loadModules. Only the Fourthline and bank flow class
 * names get a configuration, and any other module name loads nothing here.
 */
package de.fenvovo.identhub.session.module

import de.fenvovo.identhub.session.module.config.BankConfig
import de.fenvovo.identhub.session.module.config.FourthlineIdentificationConfig
import unnamed.FlowStep
import unnamed.KoinComponent
import unnamed.LoadHook
import org.koin.dsl.module

class IdenthubModuleConfigurator : KoinComponent, LoadHook {
    override fun loadBefore(moduleName: String, nextStep: String) {
        val fourthlineModule = IdenthubModules.FourthlineClassName
        val bankModule = IdenthubModules.BankClassName

        val fourthlineConfigModule = when (moduleName) {
            fourthlineModule -> {
                // This is a substring match, so any destination that contains the signing
                // destination sets isSigning.
                val isSigning = nextStep.contains(FlowStep.FOURTHLINE_SIGNING.destination)
                val showNamirialTerms = shouldShowNamirialTerms(nextStep)
                module {
                    single { FourthlineIdentificationConfig(isSigning, showNamirialTerms) }
                }
            }
            bankModule -> {
                // This is an exact match: BANK_ID_IBAN yields true and BANK_IBAN yields false.
                val isIban = nextStep == FlowStep.BANK_ID_IBAN.destination
                module {
                    single { BankConfig(isIban) }
                }
            }
            else -> {
                null
            }
        }

        // The value is null when the module name matched neither flow.
        if (fourthlineConfigModule != null) {
            loadModules(listOf(fourthlineConfigModule))
        }
    }
}

private fun shouldShowNamirialTerms(method: String): Boolean = when (method) {
    FlowStep.FOURTHLINE_SIGNING.destination -> true
    FlowStep.BANK_ID_FOURTHLINE.destination -> true
    else -> false
}
