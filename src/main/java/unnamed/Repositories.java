/*
 * Creates each shared data source on first request in a synchronized static getter and keeps it in
 * a public static field, so every later caller gets that same object. Several sources are built on
 * top of others that they fetch through these getters. The account, identity, account state and
 * mandate sources take the Solaris repository; the snapshot repository takes the snapshot source;
 * the overdraft API takes the application source and Solaris. The unsynchronized methods only
 * forward to a synchronized getter, so both spellings always return one instance.
 */
package unnamed;

/**
 * Hands out the Solaris data sources. Each one is made on first use and shared by every caller,
 * so pushes and cached state reach all screens; the callers' two spellings (getX / x) return the
 * same instance.
 */
public class Repositories {

    /**
     * Each field stays null until its getter first runs. Because the getters only check for null,
     * an object assigned to a field beforehand is returned instead of a new one.
     */
    public static SolarisRepository solarisRepository;
    public static AccountRepository accountRepository;
    public static CardRepository cardRepository;
    public static IdentityRepository identityRepository;
    public static LoanRepository loanRepository;
    public static PartnerDataModel termsDataSource;
    public static AccountSnapshotRepo snapshotSource;
    public static MessageRepository messageRepository;
    public static ReceiptSync toggleSource;

    /**
     * All static synchronized getters lock on the Repositories class. One getter can call another,
     * as getAccountRepository does here, because that lock can be re-entered by the thread that
     * holds it.
     */
    public static synchronized SolarisRepository getSolarisRepository() {
        if (solarisRepository == null) {
            solarisRepository = new SolarisRepository();
        }
        return solarisRepository;
    }

    /**
     * The Solaris repository itself, for callers that talk to it directly.
     */
    public static SolarisRepository getInstance() {
        return getSolarisRepository();
    }

    public static synchronized AccountRepository getAccountRepository() {
        if (accountRepository == null) {
            // The Solaris repository is fetched, or created first, inside the same lock. The
            // account repository therefore always wraps the shared instance.
            accountRepository = new AccountRepository(getSolarisRepository());
        }
        return accountRepository;
    }

    public static AccountRepository accountRepository() {
        return getAccountRepository();
    }

    public static synchronized CardRepository getCardRepository() {
        if (cardRepository == null) {
            cardRepository = new CardRepository();
        }
        return cardRepository;
    }

    public static CardRepository cardRepository() {
        return getCardRepository();
    }

    public static synchronized IdentityRepository identityRepository() {
        if (identityRepository == null) {
            identityRepository = new IdentityRepository(getSolarisRepository());
        }
        return identityRepository;
    }

    public static synchronized LoanRepository loanRepository() {
        if (loanRepository == null) {
            loanRepository = new LoanRepository();
        }
        return loanRepository;
    }

    public static synchronized PartnerDataModel getTermsDataSource() {
        if (termsDataSource == null) {
            termsDataSource = new PartnerDataModel();
        }
        return termsDataSource;
    }

    public static PartnerDataModel termsDataSource() {
        return getTermsDataSource();
    }

    public static synchronized AccountSnapshotRepo getSnapshotSource() {
        if (snapshotSource == null) {
            snapshotSource = new AccountSnapshotRepo();
        }
        return snapshotSource;
    }

    public static synchronized MessageRepository messageRepository() {
        if (messageRepository == null) {
            messageRepository = new MessageRepository();
        }
        return messageRepository;
    }

    /**
     * Declared as the OverdraftCreditLineDataSource interface, while the getter fills it with an
     * OverdraftCreditLineRepository.
     */
    public static OverdraftCreditLineDataSource applicationRepository;

    public static synchronized OverdraftCreditLineDataSource getApplicationRepository() {
        if (applicationRepository == null) {
            applicationRepository = new OverdraftCreditLineRepository();
        }
        return applicationRepository;
    }

    public static synchronized ReceiptSync toggleSource() {
        if (toggleSource == null) {
            toggleSource = new ReceiptSync();
        }
        return toggleSource;
    }

    /**
     * The card's transactions are synced by the receipt sync, the same instance as toggleSource.
     */
    public static ToggleSource transactionRepository() {
        // Returns the ReceiptSync held in toggleSource, typed as ToggleSource. Transactions and
        // the toggle source are one object.
        return toggleSource();
    }

    public static OverdraftCreditLineDataSource applicationRepository() {
        return getApplicationRepository();
    }

    public static BankingRepository bankingRepository;
    public static BalanceRepository balanceRepository;
    public static SnapshotRepository snapshotRepository;
    public static AccountStateRepository accountStateRepository;
    public static MandateStore mandateStore;
    public static OverdraftApi overdraftApi;

    public static synchronized BankingRepository getBankingRepository() {
        if (bankingRepository == null) {
            // The field's type is BankingRepository, but the object created is a
            // BookingRepository.
            bankingRepository = new BookingRepository();
        }
        return bankingRepository;
    }

    public static BankingRepository bankingRepository() {
        return getBankingRepository();
    }

    public static synchronized BalanceRepository getBalanceRepository() {
        if (balanceRepository == null) {
            balanceRepository = new BalanceDataRepository();
        }
        return balanceRepository;
    }

    public static BalanceRepository balanceRepository() {
        return getBalanceRepository();
    }

    public static synchronized SnapshotRepository getSnapshotRepository() {
        if (snapshotRepository == null) {
            // Builds on getSnapshotSource(), so the snapshot repository and the snapshot source
            // share one AccountSnapshotRepo.
            snapshotRepository = new SnapshotRepository(getSnapshotSource());
        }
        return snapshotRepository;
    }

    /**
     * Whether the service can be used; the lock screen's check asks the same source.
     */
    public static synchronized AccountStateRepository getServiceRepository() {
        if (accountStateRepository == null) {
            accountStateRepository = new AccountStateRepository(getSolarisRepository());
        }
        return accountStateRepository;
    }

    public static CheckRepository getCheckRepository() {
        // Returns the AccountStateRepository typed as CheckRepository. A check and the service
        // state read the same object.
        return getServiceRepository();
    }

    public static synchronized MandateStore getMandateStore() {
        if (mandateStore == null) {
            mandateStore = new MandatePageStore(getSolarisRepository());
        }
        return mandateStore;
    }

    public static synchronized OverdraftApi getOverdraftApi() {
        if (overdraftApi == null) {
            // Both dependencies are created, if needed, while this getter holds the class lock,
            // with the application source first and then Solaris.
            overdraftApi = new OverdraftRepository(getApplicationRepository(), getSolarisRepository());
        }
        return overdraftApi;
    }

    /**
     * Pushes about the account information are handled by the account repository.
     */
    public static AccountRepository getAccountInfoRepository() {
        return getAccountRepository();
    }

    /**
     * Payout and loan pushes (option type 40) go to the loan repository.
     */
    public static LoanRepository getPayoutRepository() {
        // An alias of loanRepository() that returns the same shared loan instance.
        return loanRepository();
    }
}
