/*
 * Defines the layout of each command sent to this trusted application: numeric command IDs,
 * buffer-length constants, and for each command a Request.Data and Response.Data struct built from
 * Blob, Str, Int and certificate-chain fields. The constructor links the two by registering each
 * of the fourteen command IDs with the size() of a freshly built request struct and response
 * struct. Any change to a field or length constant therefore changes the registered sizes with no
 * further edit. IDs split into a group based at 0x100 for card, key, replenishment and
 * account-transaction processing, and a group based at 0x200 for nonce, authentication, cryptogram
 * and MST track commands.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.discover;

import android.spay.TACommandRequest;
import android.spay.TACommandResponse;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.Blob;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAStruct;

import unnamed.TATypes;

@SuppressWarnings({"CanBeFinal", "WeakerAccess", "SameParameterValue"})
public class DcTACommands extends TACommands {
    // Each ID must be paired with its own command's Request.Data and Response.Data, because a
    // mismatched pair would register another command's sizes under that ID. A new command needs an
    // ID constant, its struct classes and a line here, or it gets no CommandInfo from this class.
    public DcTACommands() {
        // The structs are built only to be measured with size() and are then discarded, so the
        // sizes follow the current field declarations and length constants.
        addCommandInfo(MOP_DC_TA_CMD_ENCRYPT_CARD_CTX,
                new CommandInfo(new CardCtxEncryption.Request.Data().size(),
                        new CardCtxEncryption.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_ENCRYPT_DEV_PUB_KEY_CTX,
                new CommandInfo(new DevicePublicKeyCtxEncryption.Request.Data().size(),
                        new DevicePublicKeyCtxEncryption.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_PROCESS_CARD_PROFILE,
                new CommandInfo(new ProcessCardProfile.Request.Data().size(),
                        new ProcessCardProfile.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_ENCRYPT_REPLENISH_CTX,
                new CommandInfo(new ReplenishContextEncryption.Request.Data().size(),
                        new ReplenishContextEncryption.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_PROCESS_REPLENISHMENT_DATA,
                new CommandInfo(new ProcessReplenishmentData.Request.Data().size(),
                        new ProcessReplenishmentData.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_TRANSACTION_GET_NONCE,
                new CommandInfo(new DiscoverTAGetNonceCommand.Request.Data().size(),
                        new DiscoverTAGetNonceCommand.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_TRANSACTION_AUTHENTICATE,
                new CommandInfo(new DiscoverTAAuthenticateTransaction.Request.Data().size(),
                        new DiscoverTAAuthenticateTransaction.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_COMPUTE_DCVV,
                new CommandInfo(new DiscoverTAComputeDcvv.Request.Data().size(),
                        new DiscoverTAComputeDcvv.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_COMPUTE_APP_CRYPTOGRAM,
                new CommandInfo(new DiscoverTAComputeAppCryptogram.Request.Data().size(),
                        new DiscoverTAComputeAppCryptogram.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_INIT_TRANSACTION,
                new CommandInfo(new DiscoverTAInitiateTransaction.Request.Data().size(),
                        new DiscoverTAInitiateTransaction.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_TRANSMIT_MST_TRACKS,
                new CommandInfo(new DiscoverTATransmitMst.Request.Data().size(),
                        new DiscoverTATransmitMst.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_COMPOSE_MST_TRACKS,
                new CommandInfo(new DiscoverTAComposeMST.Request.Data().size(),
                        new DiscoverTAComposeMST.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_CLEAR_MST_TRACKS,
                new CommandInfo(new DiscoverTAClearMST.Request.Data().size(),
                        new DiscoverTAClearMST.Response.Data().size()));
        addCommandInfo(MOP_DC_TA_CMD_PROCESS_ACCT_TRANSACTIONS,
                new CommandInfo(new ProcessAcctTxns.Request.Data().size(),
                        new ProcessAcctTxns.Response.Data().size()));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //  Field lengths
    ///////////////////////////////////////////////////////////////////////////////////////////
    public static final int TL_VERSION = 1;
    public static final byte[] TL_MAGIC_NUM = {(byte) 'D', (byte) 'C', (byte) 'T', (byte) 'A'};

    // Byte size of each of the two input blobs in the app-cryptogram request.
    public static final int TA_INPUT_DATA_LENGTH = 256;
    // Size of the _taUn blob in the dCVV request.
    public static final int TA_UN_LENGTH = 4;
    // Size of the _taAtc blob returned by transaction initiation.
    public static final int TA_ATC_LENGTH = 2;
    // Slot count for every CertDataChain built in this class, so each chain holds three CertData
    // slots, each a Blob of TA_MAX_PUBCERT_LEN (4096).
    public static final int MAX_RSA_CERTS_IN_CHAIN = 3;
    // Length of _taCryptogram in the app-cryptogram response.
    public static final int TA_CRYPTOGRAM_LENGTH = 8;

    // Each of the 4 * 1024 limits evaluates to 4096 bytes.
    public static final int TA_MAX_DEVICE_KEYS_LEN   = (4 * 1024);
    public static final int TA_MAX_SECURE_DATA_LEN   = (4 * 1024);
    // 40 * 1024 = 40960. The card profile, replenishment data and account transaction lengths all
    // reuse it, so changing it resizes the structs and registered sizes of all three commands
    // together.
    public static final int TA_MAX_CLEAR_DATA_LEN     = (40 * 1024);
    public static final int TA_MAX_DEV_KEY_CONTEXT_LEN = (4 * 1024);
    public static final int TA_MAX_PUBCERT_LEN = (4 * 1024);
    public static final int TA_MST_CONFIG_LEN = 28;
    // Length of every error_msg Str in the response structs (1024).
    public static final int TA_MSG_LEN    = (1 * 1024);


    // The nonce buffer, the OTPK blobs and the secure object blobs of the transaction commands are
    // each 4096 bytes.
    public static final int TA_NONCE_BLOB_LENGTH = (4 * 1024);
    public static final int TA_OTPK_LENGTH = (4 * 1024);
    public static final int TA_SECURE_OBJECT_LENGTH = (4 * 1024);

    ///////////////////////////////////////////////////////////////////////////////////////////
    //  Command codes IDs
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static final int MOP_DC_TA_CMD_BASE                         = 0x00000100;
    // Offsets from 0x100 give 0x101 here, 0x102 for profile processing, then 0x109, 0x10A, 0x10B
    // and 0x10D. No ID in this class uses the gaps between them.
    public static final int MOP_DC_TA_CMD_ENCRYPT_CARD_CTX             = MOP_DC_TA_CMD_BASE + 0x00000001;
    public static final int MOP_DC_TA_CMD_PROCESS_CARD_PROFILE         = MOP_DC_TA_CMD_BASE + 0x00000002;
    public static final int MOP_DC_TA_CMD_ENCRYPT_DEV_PUB_KEY_CTX      = MOP_DC_TA_CMD_BASE + 0x00000009;
    public static final int MOP_DC_TA_CMD_ENCRYPT_REPLENISH_CTX        = MOP_DC_TA_CMD_BASE + 0x0000000A;
    public static final int MOP_DC_TA_CMD_PROCESS_REPLENISHMENT_DATA   = MOP_DC_TA_CMD_BASE + 0x0000000B;
    public static final int MOP_DC_TA_CMD_PROCESS_ACCT_TRANSACTIONS    = MOP_DC_TA_CMD_BASE + 0x0000000D;

    /// Proximity CMDs
    public static final int MOP_DC_TA_CMD_TRANSACTION_BASE             = 0x00000200;
    // These IDs run without gaps from 0x200 (nonce, offset 0) to 0x207 (clear MST tracks).
    public static final int MOP_DC_TA_CMD_TRANSACTION_GET_NONCE        = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000000;
    public static final int MOP_DC_TA_CMD_TRANSACTION_AUTHENTICATE     = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000001;
    public static final int MOP_DC_TA_CMD_COMPUTE_DCVV                 = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000002;
    public static final int MOP_DC_TA_CMD_COMPUTE_APP_CRYPTOGRAM       = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000003;
    public static final int MOP_DC_TA_CMD_INIT_TRANSACTION             = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000004;
    public static final int MOP_DC_TA_CMD_TRANSMIT_MST_TRACKS          = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000005;
    public static final int MOP_DC_TA_CMD_COMPOSE_MST_TRACKS           = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000006;
    public static final int MOP_DC_TA_CMD_CLEAR_MST_TRACKS             = MOP_DC_TA_CMD_TRANSACTION_BASE + 0x00000007;


    ///////////////////////////////////////////////////////////////////////////////////////////


    public static class CardCtxEncryption {

        // TA command structures
        public static final int TA_MAX_CARD_CONTEXT_LEN = (4 * 1024);
        public static class Request extends TACommandRequest {
            /**
             * Field initializers run in declaration order, so serverCertChain is created and
             * passed to inner() before mCardContext. Reordering the fields reorders those inner()
             * calls.
             */
            public static class Data extends TAStruct {
                public CertDataChain serverCertChain = inner(new CertDataChain(MAX_RSA_CERTS_IN_CHAIN));
                /**
                 * Its capacity comes from the class-local TA_MAX_CARD_CONTEXT_LEN (4096), not from
                 * a top-level constant.
                 */
                public Blob mCardContext = inner(new Blob(TA_MAX_CARD_CONTEXT_LEN));
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                /**
                 * Every Response.Data in this class starts with a return_code Int followed by an
                 * error_msg Str of TA_MSG_LEN. These two are assigned directly, while Blob members
                 * go through inner().
                 */
                public TATypes.Int return_code           = new TATypes.Int();
                public TATypes.Str error_msg        = new TATypes.Str(TA_MSG_LEN);
                /**
                 * The encrypted result is sized by TA_MAX_SECURE_DATA_LEN (4096), the same
                 * capacity as the input card context.
                 */
                public Blob encryptedData   = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
            }
        }
    }

    public static class DevicePublicKeyCtxEncryption {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The device key context and the encrypted output below share
                 * TA_MAX_DEV_KEY_CONTEXT_LEN (4096).
                 */
                public Blob mDevKeyContext  = inner(new Blob(TA_MAX_DEV_KEY_CONTEXT_LEN));
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code        = new TATypes.Int();
                public TATypes.Str error_msg     = new TATypes.Str(TA_MSG_LEN);
                public Blob encryptedData = inner(new Blob(TA_MAX_DEV_KEY_CONTEXT_LEN));
            }
        }
    }

    public static class ProcessCardProfile {

        // TA command structures
        public static final int TA_MAX_CARD_PROFILE_LEN = TA_MAX_CLEAR_DATA_LEN;

        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public Blob            mCardProfile        = inner(new Blob(TA_MAX_CARD_PROFILE_LEN)); // plain or encrypted depending on mEncrypted parameter
                public Blob            mDeviceKeys         = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                /**
                 * Here the chain is declared after the profile and key blobs, so its inner() call
                 * runs third, unlike CardCtxEncryption where the chain comes first.
                 */
                public CertDataChain   mServerCertChain    = inner(new CertDataChain(MAX_RSA_CERTS_IN_CHAIN));
                public TATypes.Int               mEncrypted          = new TATypes.Int(); // uint32 1 - encrypted, 0 - plain
            }
        }

        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int    return_code     = new TATypes.Int();
                public TATypes.Str    error_msg  = new TATypes.Str(TA_MSG_LEN);
                /**
                 * The clear output is a Str of the full 40960-byte profile length, while the
                 * encrypted outputs below are capped at 4096.
                 */
                public TATypes.Str    mClearData          = new TATypes.Str(TA_MAX_CARD_PROFILE_LEN);
                public Blob mEncryptedData         = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
                public Blob mOtpkData              = inner(new Blob(TA_MAX_SECURE_DATA_LEN));  // encrypted OTPKs
                public TATypes.Int    mOtpksCount         = new TATypes.Int();                              // number of OTPKs in mOtpkData
            }
        }
    }

    public static class ReplenishContextEncryption {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The OTPK blob and device key context are declared first and the certificate
                 * chain last, which sets the order of the inner() calls.
                 */
                public Blob mOtpkData  = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
                public Blob mDeviceKeyContext  = inner(new Blob(TA_MAX_DEV_KEY_CONTEXT_LEN));
                public CertDataChain serverCertChain = inner(new CertDataChain(MAX_RSA_CERTS_IN_CHAIN));
            }
        }
        public static class Response extends TACommandResponse {
            public static final int TA_MAX_REPLENISH_CONTEXT_LEN = (4 * 1024);
            public static class Data extends TAStruct {
                public TATypes.Int return_code           = new TATypes.Int();
                public TATypes.Str error_msg        = new TATypes.Str(TA_MSG_LEN);
                public Blob encryptedData   = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
            }
        }
    }

    public static class ProcessReplenishmentData {

        // TA command structures
        public static final int TA_MAX_REPLENISHMENT_DATA_LEN = TA_MAX_CLEAR_DATA_LEN;
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public Blob mReplenishmentData = inner(new Blob(TA_MAX_REPLENISHMENT_DATA_LEN));
                public Blob mDeviceKeys        = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                /**
                 * Unlike the ProcessCardProfile request, this one also carries an OTPK blob next
                 * to the device keys.
                 */
                public Blob mOtpkData          = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
                public CertDataChain   mServerCertChain    = inner(new CertDataChain(MAX_RSA_CERTS_IN_CHAIN));
                public TATypes.Int               mIsEncrypted        = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int    return_code     = new TATypes.Int();
                public TATypes.Str    error_msg  = new TATypes.Str(TA_MSG_LEN);
                /**
                 * This response matches ProcessCardProfile.Response.Data field for field. The
                 * clear-data Str is sized by TA_MAX_REPLENISHMENT_DATA_LEN, which has the same
                 * 40960 value.
                 */
                public TATypes.Str    mClearData          = new TATypes.Str(TA_MAX_REPLENISHMENT_DATA_LEN);
                public Blob mEncryptedData         = inner(new Blob(TA_MAX_SECURE_DATA_LEN));
                public Blob mOtpkData              = inner(new Blob(TA_MAX_SECURE_DATA_LEN));  // encrypted OTPKs
                public TATypes.Int    mOtpksCount         = new TATypes.Int();                                  // number of OTPKs in mOtpkData
            }
        }
    }

    public static class ProcessAcctTxns {

        // TA command structures
        public static final int TA_MAX_ACCT_TXNS_LEN = TA_MAX_CLEAR_DATA_LEN;
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public Blob mDeviceKeys    = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                public CertDataChain   mServerCertChain    = inner(new CertDataChain(MAX_RSA_CERTS_IN_CHAIN));
                public Blob mAcctTxns      = inner(new Blob(TA_MAX_ACCT_TXNS_LEN));
            }
        }

        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int    return_code     = new TATypes.Int();
                public TATypes.Str    error_msg  = new TATypes.Str(TA_MSG_LEN);
                /**
                 * Returned transactions get the same 40960 capacity as the request's mAcctTxns.
                 */
                public Blob mAcctTxns          = inner(new Blob(TA_MAX_ACCT_TXNS_LEN));
            }
        }
    }


    // TA command structures

    public static class CertData extends Blob{
        /**
         * Each certificate slot is a Blob of TA_MAX_PUBCERT_LEN (4096).
         */
        public CertData() { super(TA_MAX_PUBCERT_LEN); }
    }

    // Certificate chain made of a count field and a fixed array of certificate slots. Every use in
    // this class passes MAX_RSA_CERTS_IN_CHAIN, which gives three slots.
    public static class CertDataChain extends TAStruct {
        public TATypes.Int numCerts = new TATypes.Int();
        /**
         * Declared without an initializer and filled in the constructor body. That body runs after
         * the numCerts initializer, so numCerts is created before any slot.
         */
        public CertData certs[];
        public CertDataChain(int maxNumOfCerts) {
            certs = new CertData[maxNumOfCerts];
            // Every slot is allocated up front and passed to inner(), so the array length depends
            // only on maxNumOfCerts and never reads numCerts. A maxNumOfCerts of 0 leaves an empty
            // array, and a negative value throws NegativeArraySizeException at the allocation.
            for (int i = 0; i < maxNumOfCerts; i++) {
                certs[i] = inner(new CertData());
            }
        }

    }


    public static class DiscoverTAGetNonceCommand {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The request pairs the requested nonce size with a payment profile blob of
                 * TA_OTPK_LENGTH (4096).
                 */
                public TATypes.Int _nonceSize = new TATypes.Int();// uint32
                public Blob _taPaymentProfile = inner(new Blob(TA_OTPK_LENGTH));
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code       = new TATypes.Int(); //uint32
                public TATypes.Str error_msg    = new TATypes.Str(TA_MSG_LEN);
                /**
                 * The capacity is fixed at TA_NONCE_BLOB_LENGTH (4096) whatever value _nonceSize
                 * holds.
                 */
                public Blob _nonce             = inner(new Blob(TA_NONCE_BLOB_LENGTH)); // bufptr
            }
        }
    }

    public static class DiscoverTAAuthenticateTransaction {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The only input is a secure object blob of TA_SECURE_OBJECT_LENGTH (4096), and
                 * the response carries just return_code and error_msg.
                 */
                public Blob _taSecureObject = inner(new Blob(TA_SECURE_OBJECT_LENGTH)); // bufptr
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code       = new TATypes.Int(); //uint32
                public TATypes.Str error_msg    = new TATypes.Str(TA_MSG_LEN); //stringptr
            }
        }
    }

    public static class DiscoverTAComputeDcvv {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The input is a 4-byte blob (TA_UN_LENGTH), and the result comes back as the Int
                 * _taDcvv rather than as a blob.
                 */
                public Blob _taUn = inner(new Blob(TA_UN_LENGTH));
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); //uint32
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public TATypes.Int _taDcvv       = new TATypes.Int(); // uint32
            }
        }
    }

    public static class DiscoverTAComputeAppCryptogram {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * Two input blobs of TA_INPUT_DATA_LENGTH (256) each, answered by an 8-byte
                 * cryptogram blob.
                 */
                public Blob _taInputData1 = inner(new Blob(TA_INPUT_DATA_LENGTH));
                public Blob _taInputData2 = inner(new Blob(TA_INPUT_DATA_LENGTH));
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); // uint32
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob _taCryptogram = inner(new Blob(TA_CRYPTOGRAM_LENGTH)); // blob 8 bytes
            }
        }
    }

    public static class DiscoverTAInitiateTransaction {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * Takes the same 4096-byte secure object as authentication, plus an OTPK bundle of
                 * TA_OTPK_LENGTH.
                 */
                public Blob _taSecureObject = inner(new Blob(TA_SECURE_OBJECT_LENGTH)); // bufptr
                public Blob _taOtpkBundle   = inner(new Blob(TA_OTPK_LENGTH)); // bufptr
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); // uint32
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob _taOtpk        = inner(new Blob(TA_OTPK_LENGTH)); // bufptr
                /**
                 * The ATC comes back as a 2-byte blob (TA_ATC_LENGTH), separate from the 4096-byte
                 * OTPK and the count Int.
                 */
                public Blob _taAtc         = inner(new Blob(TA_ATC_LENGTH)); // bufptr
                public TATypes.Int _otpksCount   = new TATypes.Int(); // uint32
            }
        }
    }

    public static class DiscoverTATransmitMst {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                /**
                 * The MST configuration is a fixed 28-byte blob (TA_MST_CONFIG_LEN), declared
                 * before the baud-rate Int.
                 */
                public Blob _taMSTConfig = inner(new Blob(TA_MST_CONFIG_LEN));
                public TATypes.Int _taBaudRateInUs = new TATypes.Int(); // uint32
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); // uint32
                /**
                 * Transmission reports only return_code and error_msg.
                 */
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    public static class DiscoverTAComposeMST {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public TATypes.Int unused_uint = new TATypes.Int(); // uint32
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); // uint32
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    // Same layout as DiscoverTAComposeMST: a request with a single Int field and a response with
    // only return_code and error_msg.
    public static class DiscoverTAClearMST {

        // TA command structures
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public TATypes.Int unused_uint = new TATypes.Int(); // uint32
            }
        }
        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public TATypes.Int return_code   = new TATypes.Int(); // uint32
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }
}
