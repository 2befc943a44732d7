/*
 * Checks how a session step name maps to a flow module and how the configurator fills the
 * Koin-held config before a module runs. The resolver test covers exact step names, the abort and
 * unknown results, and making module instances by class name. The configurator test calls
 * loadBefore with a module class and a step, then reads the config that step left in the global
 * Koin container.
 */
package de.fenvovo.identhub.session.module;

import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.fenvovo.identhub.bank.BankFlow;
import de.fenvovo.identhub.session.module.config.BankConfig;
import de.fenvovo.identhub.session.module.config.FourthlineIdentificationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GlobalKoin;

/** The rules by which a session step picks its flow module and the config that module reads. */
@RunWith(RobolectricTestRunner.class)
public class IdenthubModuleConfiguratorTest {
    private final IdenthubModuleConfigurator configurator = new IdenthubModuleConfigurator();
    private final IdenthubModuleResolver resolver = new IdenthubModuleResolver();

    @Test
    public void stepsResolveToTheirFlowModules() {
        // The longer fourthline/signing/qes step gets the QES module while fourthline/signing
        // alone gets the Fourthline one, so the resolver must tell the two apart.
        assertEquals(new ResolvedModule.Module(IdenthubModules.QESClassName, "fourthline/signing/qes"),
                resolver.resolve("fourthline/signing/qes"));
        assertEquals(new ResolvedModule.Module(IdenthubModules.FourthlineClassName, "fourthline/signing"),
                resolver.resolve("fourthline/signing"));
        assertEquals(new ResolvedModule.Module(IdenthubModules.BankClassName, "bank/iban"), resolver.resolve("bank/iban"));
        assertEquals(new ResolvedModule.Module(IdenthubModules.PhoneClassName, "mobile_number"), resolver.resolve("mobile_number"));
        assertEquals(ResolvedModule.Abort.INSTANCE, resolver.resolve("abort"));
        assertEquals(ResolvedModule.UnknownModule.INSTANCE, resolver.resolve("video/ident"));

        // makeModule builds an instance from a class name.
        assertTrue(resolver.makeModule(IdenthubModules.BankClassName) instanceof BankFlow);
        // A class that is missing, or is no flow module, gives no module.
        assertNull(resolver.makeModule("de.fenvovo.identhub.video.VideoFlow"));
        assertNull(resolver.makeModule(BankConfig.class.getName()));
    }

    @Test
    public void eachStepGetsTheConfigOfItsKind() {
        configurator.loadBefore(IdenthubModules.FourthlineClassName, "fourthline/signing");
        FourthlineIdentificationConfig signing = config(FourthlineIdentificationConfig.class);
        assertTrue(signing.isSigning());
        assertTrue(signing.getShowNamirialTerms());

        // Read again after this step, the same config type reflects the simplified step: no
        // signing and no Namirial terms.
        configurator.loadBefore(IdenthubModules.FourthlineClassName, "fourthline/simplified");
        FourthlineIdentificationConfig simplified = config(FourthlineIdentificationConfig.class);
        assertFalse(simplified.isSigning());
        assertFalse(simplified.getShowNamirialTerms());

        // Only the bank-ID IBAN step is the IBAN step; the plain bank IBAN step is not.
        configurator.loadBefore(IdenthubModules.BankClassName, "bank/iban");
        assertFalse(config(BankConfig.class).isIban());
        configurator.loadBefore(IdenthubModules.BankClassName, "bank_id/iban");
        assertTrue(config(BankConfig.class).isIban());
    }

    /**
     * Fetches the instance of the given type from the global Koin container with no qualifier and
     * no parameters, so each read returns what the last loadBefore registered.
     */
    private static <T> T config(Class<T> type) {
        return GlobalKoin.get().get(getKotlinClass(type), null, null);
    }
}
