/*
 * Maps a next step string to the flow class that handles it, or to abort or unknown, and can
 * instantiate such a class by reflection. resolve only chooses the class name, and makeModule is
 * the separate step that creates the instance.
 */
package de.fenvovo.identhub.session.module

import kotlin.reflect.full.createInstance
import unnamed.FlowStep
import unnamed.Logger
import unnamed.NavigationModule

class IdenthubModuleResolver {

    // Instantiates the flow class by name; null if it is missing or not a NavigationModule.
    fun makeModule(className: String): NavigationModule? {
        return try {
            val moduleClass = Class.forName(className)
            // createInstance needs a constructor that can be called without arguments, and a
            // failing lookup or constructor is caught below as a Throwable.
            moduleClass.kotlin.createInstance() as? NavigationModule
        } catch (t: Throwable) {
            Logger.error("Module not found for class: $className, message: ${t.message}")
            null
        }
    }

    fun resolve(nextStep: String): ResolvedModule {
        // There is no else branch, so the compiler requires every FlowStep value to be listed
        // here, and a new step must be mapped before the code compiles.
        return when (FlowStep.from(nextStep)) {
            FlowStep.BANK_QES,
            FlowStep.QES,
            FlowStep.BANK_ID_QES,
            FlowStep.FOURTHLINE_SIGNING_QES -> {
                ResolvedModule.Module(IdenthubModules.QESClassName, nextStep)
            }

            FlowStep.FOURTHLINE_SIMPLIFIED,
            FlowStep.BANK_ID_FOURTHLINE,
            FlowStep.FOURTHLINE_SIGNING -> {
                ResolvedModule.Module(IdenthubModules.FourthlineClassName, nextStep)
            }

            FlowStep.BANK_ID_IBAN,
            FlowStep.BANK_IBAN -> {
                ResolvedModule.Module(IdenthubModules.BankClassName, nextStep)
            }

            FlowStep.MOBILE_NUMBER -> {
                ResolvedModule.Module(IdenthubModules.PhoneClassName, nextStep)
            }

            FlowStep.ABORT -> {
                ResolvedModule.Abort
            }

            null -> {
                ResolvedModule.UnknownModule
            }
        }
    }
}
