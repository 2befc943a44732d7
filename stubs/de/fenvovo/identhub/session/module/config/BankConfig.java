// Stands in for de.fenvovo.identhub.session.module.config.BankConfig of the identity session SDK,
// which no registry serves: what the bank flow module reads for the step it runs.
package de.fenvovo.identhub.session.module.config;

/** Whether the bank flow runs as the IBAN step of a bank-ID identification. */
public final class BankConfig {
    public final boolean isIban;

    public BankConfig(boolean isIban) {
        this.isIban = isIban;
    }

    public boolean isIban() {
        return isIban;
    }
}
