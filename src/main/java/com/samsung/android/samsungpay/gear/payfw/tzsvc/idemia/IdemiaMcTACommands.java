/*
 * Declares the fixed-size request and response layouts for a set of trusted-application commands,
 * and pairs each command code with the sizes of those layouts. Each command group nests a Request
 * and a Response, and each holds a Data subclass of TAStruct. Its fields are Int, Str, Blob or
 * nested struct members whose capacities come from the constants here. The constructor builds a
 * throwaway layout of each kind, reads its size() and hands the pair to addCommandInfo under the
 * matching code. Several constants are shared between one command's output and another command's
 * input, so a buffer returned by one fits where the other expects it.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.idemia;

import android.spay.TACommandRequest;
import android.spay.TACommandResponse;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.Blob;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAStruct;

import unnamed.TATypes;

/**
 * Declares no instance fields, so an instance carries only what the base class holds plus the
 * fifteen addCommandInfo calls made in the constructor.
 */
public class IdemiaMcTACommands extends TACommands {

    /**
     * This is the length of every error_msg Str in the response layouts, and it is reused as
     * CRYPTO_OUT_LEN for the MAC outputs. Changing it changes every response size computed in the
     * constructor.
     */
    public static final int TA_MSG_LEN = 1024;

    /**
     * This is the number of CertData slots every CertDataChain allocates. With TA_MAX_PUBCERT_LEN
     * at 4096, each chain holds 3 × 4096 = 12288 of certificate capacity plus its numCerts field,
     * however many certificates are actually used.
     */
    public static final int TA_MAX_CERT_CHAIN_SIZE = 3;

    /**
     * Shared by EncryptCardInfo.Response.wrappedSku and ProcessCardProfile.Request.wrappedSku, so
     * one command's output has the same capacity as the other command's input.
     */
    public static final int TA_WRAPPED_SKU_SIZE = 512;

    /**
     * Shared by EncryptCardInfo.Response.wrappedNonce and ProcessCardProfile.Request.wrappedNonce,
     * for the same reason as TA_WRAPPED_SKU_SIZE.
     */
    public static final int TA_WRAPPED_NONCE_SIZE = 512;

    /**
     * Used by SetContext.Response, ProcessCardProfile.Response and GetNonce.Request.secureAtc, so
     * the wrapped ATC object has one capacity on every command that carries it.
     */
    public static final int TA_WRAPPED_ATC_OBJ_LEN = 256;

    /**
     * This is the capacity of each CertData in a chain and of the three certificate blobs that
     * LoadCerts returns.
     */
    public static final int TA_MAX_PUBCERT_LEN = 4096;

    /**
     * This is the capacity of the device key blobs in the LoadCerts, EncryptCardInfo,
     * ProcessCardProfile and DecryptTransactions requests.
     */
    public static final int TA_MAX_DEVICE_KEYS_LEN = 4096;

    /**
     * Gives ProcessCardProfile.Response.cardSecureData the same capacity as
     * GetNonce.Request.secureProfile.
     */
    public static final int TA_CARD_SECUREDATA_LEN = 4096;

    public static final int TL_VERSION = 0x00000001;

    /**
     * This is the length of the un blob that GenerateUn returns and that GenerateMac.Request.mUn
     * takes. ComputeCC.Request declares its own UN_LEN with the same value, 4.
     */
    public static final int UN_LEN = 4;

    public static final byte[] TL_MAGIC_NUM = { (byte) 0xac, (byte) 0xde, (byte) 0xa5, (byte) 0xdb };

    /**
     * General command codes count up from this base. For example, ENCRYPT_CARD is 0x0100 + 0x01 =
     * 0x0101 and PROCESS_MST is 0x0100 + 0x14 = 0x0114.
     */
    public static final int MOP_IDEMIA_MC_TA_CMD_BASE = 0x0100;

    /**
     * Only SET_CONTEXT, GENERATE_MAC and COMPUTE_CC are built on this base, which gives 0x0201,
     * 0x0202 and 0x0203.
     */
    public static final int MOP_IDEMIA_MC_TA_CMD_BASE_PAY = 0x0200;

    // General commands
    public static final int MOP_IDEMIA_MC_TA_CMD_ENCRYPT_CARD = MOP_IDEMIA_MC_TA_CMD_BASE + 0x01;

    public static final int MOP_IDEMIA_MC_TA_CMD_PROCESS_LOAD_CERT = MOP_IDEMIA_MC_TA_CMD_BASE + 0x02;

    public static final int MOP_IDEMIA_MC_TA_CMD_PROCESS_CARD_PROFILE = MOP_IDEMIA_MC_TA_CMD_BASE + 0x03;

    public static final int MOP_IDEMIA_MC_TA_CMD_PROCESS_GET_NONCE = MOP_IDEMIA_MC_TA_CMD_BASE + 0x04;

    public static final int MOP_IDEMIA_MC_TA_CMD_PREPARE_MST = MOP_IDEMIA_MC_TA_CMD_BASE + 0x05;

    /**
     * The offset 0x14 lies outside the other general offsets, which all fall between 0x01 and
     * 0x0c.
     */
    public static final int MOP_IDEMIA_MC_TA_CMD_PROCESS_MST = MOP_IDEMIA_MC_TA_CMD_BASE + 0x14;

    /**
     * Offsets are not assigned in declaration order. A new code on this base has to be checked
     * against all twelve offsets in use, because two equal constants could not be told apart when
     * passed to addCommandInfo.
     */
    public static final int MOP_IDEMIA_MC_TA_CMD_CLEAR_SECURE_DATA = MOP_IDEMIA_MC_TA_CMD_BASE + 0x0b;

    public static final int MOP_IDEMIA_MC_TA_CMD_GENERATE_UN = MOP_IDEMIA_MC_TA_CMD_BASE + 0x09;

    public static final int MOP_IDEMIA_MC_TA_CMD_CLEAR_MST_DATA = MOP_IDEMIA_MC_TA_CMD_BASE + 0x08;

    // Payment commands
    public static final int MOP_IDEMIA_MC_TA_CMD_SET_CONTEXT = MOP_IDEMIA_MC_TA_CMD_BASE_PAY + 0x01;

    public static final int MOP_IDEMIA_MC_TA_CMD_GENERATE_MAC = MOP_IDEMIA_MC_TA_CMD_BASE_PAY + 0x02;

    public static final int MOP_IDEMIA_MC_TA_CMD_COMPUTE_CC = MOP_IDEMIA_MC_TA_CMD_BASE_PAY + 0x03;

    public static final int MOP_IDEMIA_MC_TA_CMD_DECRYPT_RECORDS = MOP_IDEMIA_MC_TA_CMD_BASE + 0x0c;

    public static final int MOP_IDEMIA_MC_TA_CMD_PROCESS_SIGNATURE = MOP_IDEMIA_MC_TA_CMD_BASE + 0x0a;

    public static final int MOP_IDEMIA_MC_TA_CMD_AUTHENTICATE = MOP_IDEMIA_MC_TA_CMD_BASE + 0x07;

    /**
     * Carries a signature blob with capacity MAX_SIG_LEN (8192) in both directions; the request
     * adds an mDirection Int after it.
     */
    public static class ProcessSignature {
        // process signature
        public static final int MAX_SIG_LEN = 8192;

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                /**
                 * Like every Blob and nested struct member in this file, it goes through inner(),
                 * while Int and Str members are assigned directly.
                 */
                public Blob mSignature = inner(new Blob(MAX_SIG_LEN));
                public TATypes.Int mDirection = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                /**
                 * Every response layout in this file begins with return_code followed by error_msg
                 * of TA_MSG_LEN. That prefix is therefore part of all fifteen response sizes
                 * registered in the constructor.
                 */
                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob mSignature = inner(new Blob(MAX_SIG_LEN));
            }
        }
    }

    /**
     * Here 16 * 1024 = 16384. The response's records blob uses the same value, so the decrypted
     * output has the same capacity as the encrypted input.
     */
    public static class DecryptTransactions {
        // decrypt transaction
        public static final int MAX_TRANSACTION_RECORDS_LEN = 16 * 1024;

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob mEncryptedTransactions = inner(new Blob(MAX_TRANSACTION_RECORDS_LEN));
                public Blob mDeviceEncKey = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                /**
                 * The nested CertDataChain adds numCerts and three CertData slots of 4096 each to
                 * this request's size, on top of the 16384 records blob and the device key.
                 */
                public CertDataChain serverCertChain = inner(new CertDataChain());
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob records = inner(new Blob(MAX_TRANSACTION_RECORDS_LEN));
            }
        }
    }

    /**
     * The request Data declares no fields, so its size() is whatever a TAStruct with no members
     * reports. The response returns a 4-long un blob after the status prefix.
     */
    public static class GenerateUn {
        // generate Un
        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob un = inner(new Blob(UN_LEN));
            }
        }
    }

    /**
     * Takes no input fields; the response carries only the return_code and error_msg prefix.
     */
    public static class ClearMstData {
        // clear Mst Data
        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    /**
     * Takes no input fields; its response layout holds only the return_code and error_msg prefix.
     */
    public static class ClearSecureData {
        // clear ClearSecureData
        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    /**
     * Takes one profile id per track, plus input and un blobs, and returns macTrack1 and
     * macTrack2, each of CRYPTO_OUT_LEN.
     */
    public static class ComputeCC {

        // Compute CC
        public static class Request extends TACommandRequest {
            /**
             * Each input blob is 256 long. GenerateMac.Request declares its own INPUT_DATA_LEN
             * with the same value, so changing one leaves the other unchanged.
             */
            public static final int INPUT_DATA_LEN = 256;

            /**
             * This shadows the outer UN_LEN inside this Request. Both are 4, and mUn below takes
             * this one.
             */
            public static final int UN_LEN = 4;

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int mProfileIdTrack1 = new TATypes.Int();
                public TATypes.Int mProfileIdTrack2 = new TATypes.Int();
                public Blob mInputData1 = inner(new Blob(INPUT_DATA_LEN));
                public Blob mUn = inner(new Blob(UN_LEN));
            }
        }

        public static class Response extends TACommandResponse {
            /**
             * Equal to TA_MSG_LEN (1024), so each per-track output blob has the same capacity as
             * error_msg.
             */
            public static final int CRYPTO_OUT_LEN = TA_MSG_LEN;

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob macTrack1 = inner(new Blob(CRYPTO_OUT_LEN));
                public Blob macTrack2 = inner(new Blob(CRYPTO_OUT_LEN));
            }
        }
    }

    /**
     * Takes one profile id and two 256-long input blobs and returns a single mac, unlike
     * ComputeCC, which returns one output per track.
     */
    public static class GenerateMac {
        // Generate MAC
        public static class Request extends TACommandRequest {
            public static final int INPUT_DATA_LEN = 256;

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int mProfileId = new TATypes.Int();
                public Blob mInputData1 = inner(new Blob(INPUT_DATA_LEN));
                public Blob mInputData2 = inner(new Blob(INPUT_DATA_LEN));
                /**
                 * This Request declares no UN_LEN of its own, so this uses the outer one and stays
                 * the same size as GenerateUn's un output.
                 */
                public Blob mUn = inner(new Blob(UN_LEN));
            }
        }

        public static class Response extends TACommandResponse {
            public static final int CRYPTO_OUT_LEN = TA_MSG_LEN;

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob mac = inner(new Blob(CRYPTO_OUT_LEN));
            }
        }
    }

    // Set context.
    public static class SetContext {
        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                /**
                 * This is the same kind of Int profile id that GenerateMac and ComputeCC take as
                 * input.
                 */
                public TATypes.Int profileId = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            public static final int ATC_LEN = 2;

            /**
             * ICCDN_LEN is a byte while ATC_LEN is an int; the byte value 16 is widened when it is
             * passed to the Blob constructor.
             */
            public static final byte ICCDN_LEN = 16;

            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                /**
                 * After the status prefix, the response returns atc (2), iccdn (16) and
                 * wrappedAtcObj (256).
                 */
                public Blob atc = inner(new Blob(ATC_LEN));
                public Blob iccdn = inner(new Blob(ICCDN_LEN));
                public Blob wrappedAtcObj = inner(new Blob(TA_WRAPPED_ATC_OBJ_LEN));
            }
        }
    }

    // TA certificate data chain
    public static class CertDataChain extends TAStruct {
        /**
         * Field initializers run after super() and before this loop, so certs already holds a
         * 3-slot array of nulls here. The loop replaces each null with an inner() CertData, so
         * every chain carries all TA_MAX_CERT_CHAIN_SIZE slots whatever numCerts says.
         */
        public CertDataChain() {
            super();
            for (int i = 0; i < TA_MAX_CERT_CHAIN_SIZE; i++) {
                certs[i] = inner(new CertData());
            }
        }

        /**
         * This is a separate Int, and nothing in this class ties its value to the three allocated
         * slots.
         */
        public TATypes.Int numCerts = new TATypes.Int();
        /**
         * The length is fixed at 3, and indexing beyond that throws
         * ArrayIndexOutOfBoundsException.
         */
        public CertData certs[] = new CertData[TA_MAX_CERT_CHAIN_SIZE]; // Created in constructor
    }

    /**
     * Sends one secureObj blob of TA_MAX_SECURE_OBJ_LEN (4096) and gets back only the status
     * prefix.
     */
    public static class Authenticate {
        public static class Request extends TACommandRequest {

            public static final int TA_MAX_SECURE_OBJ_LEN = 4096;

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob secureObj = inner(new Blob(TA_MAX_SECURE_OBJ_LEN));
            }
        }

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    /**
     * A Blob fixed at TA_MAX_PUBCERT_LEN, given its own type so that CertDataChain can declare a
     * typed array of it.
     */
    public static class CertData extends Blob {
        public CertData() {
            super(TA_MAX_PUBCERT_LEN);
        }
    }

    /**
     * Takes an encryption key blob and a signing key blob. It returns deviceEncCert,
     * deviceSignCert and deviceDrkCert, each of TA_MAX_PUBCERT_LEN.
     */
    public static class LoadCerts {
        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob deviceEncKey = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                public Blob deviceSignKey = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob deviceEncCert = inner(new Blob(TA_MAX_PUBCERT_LEN));
                public Blob deviceSignCert = inner(new Blob(TA_MAX_PUBCERT_LEN));
                public Blob deviceDrkCert = inner(new Blob(TA_MAX_PUBCERT_LEN));
            }
        }
    }

    /**
     * The request carries a server certificate chain, plain card data up to 4096 and a signing
     * key. The response returns encryptedData of the same 4096, plus wrappedSku and wrappedNonce
     * at the sizes ProcessCardProfile.Request accepts.
     */
    public static class EncryptCardInfo {
        // Max card size data is 4K.
        public static final int TA_MAX_CARD_DATA_LEN = 4096;

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public CertDataChain serverCertChain = inner(new CertDataChain());
                public Blob plainData = inner(new Blob(TA_MAX_CARD_DATA_LEN));
                public Blob deviceSignKey = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob encryptedData = inner(new Blob(TA_MAX_CARD_DATA_LEN));
                public Blob wrappedSku = inner(new Blob(TA_WRAPPED_SKU_SIZE));
                public Blob wrappedNonce = inner(new Blob(TA_WRAPPED_NONCE_SIZE));
            }
        }
    }

    public static class ProcessCardProfile {
        /**
         * Here 13 * 1024 = 13312 for the card profile input, the same value as
         * TA_RAPDU_COMMANDS_DATA_LEN on the response side.
         */
        public static final int TA_MAX_CARD_PROFILE_LEN = 13 * 1024;
        // AID len
        public static final int AID_LEN = 16;

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob wrappedSku = inner(new Blob(TA_WRAPPED_SKU_SIZE));
                public Blob wrappedNonce = inner(new Blob(TA_WRAPPED_NONCE_SIZE));
                public Blob aid = inner(new Blob(AID_LEN));
                public Blob mCardProfile = inner(new Blob(TA_MAX_CARD_PROFILE_LEN));
                public Blob mDeviceEncKey = inner(new Blob(TA_MAX_DEVICE_KEYS_LEN));
                public CertDataChain serverCertChain = inner(new CertDataChain());
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                /**
                 * TA_RAPDU_COMMANDS_DATA_LEN is a static final of the enclosing Response declared
                 * further down, so using it from this nested class is legal.
                 */
                public Blob rApdus = inner(new Blob(TA_RAPDU_COMMANDS_DATA_LEN));
                /**
                 * cardSecureData and wrappedAtcObj have the same capacities as
                 * GetNonce.Request.secureProfile and secureAtc.
                 */
                public Blob cardSecureData = inner(new Blob(TA_CARD_SECUREDATA_LEN));
                public Blob wrappedAtcObj = inner(new Blob(TA_WRAPPED_ATC_OBJ_LEN));
            }

            public static final int TA_RAPDU_COMMANDS_DATA_LEN = 13 * 1024;
        }
    }

    /**
     * Sends the secure profile, the ATC object and a requested nonceSize, and returns a nonce blob
     * of capacity 4096. Nothing in these layouts ties nonceSize to that capacity.
     */
    public static class GetNonce {

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob secureProfile = inner(new Blob(TA_CARD_SECUREDATA_LEN));
                public Blob secureAtc = inner(new Blob(TA_WRAPPED_ATC_OBJ_LEN));
                public TATypes.Int nonceSize = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            public static final int TA_MAX_NONCE_LEN = 4096;

            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
                public Blob nonce = inner(new Blob(TA_MAX_NONCE_LEN));
            }
        }
    }

    /**
     * The request carries a 28-long mstConfig blob and a baudRate Int; the response layout is only
     * the status prefix.
     */
    public static class ProcessMst {

        public static class Request extends TACommandRequest {
            public static final int TA_MST_CONFIG_LEN = 28;

            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public Blob mstConfig = inner(new Blob(TA_MST_CONFIG_LEN));
                public TATypes.Int baudRate = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    /**
     * The request carries a single timeStamp Int, and the response carries only the status prefix.
     */
    public static class PrepareMst {

        public static class Request extends TACommandRequest {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int timeStamp = new TATypes.Int();
            }
        }

        public static class Response extends TACommandResponse {
            static public class Data extends TAStruct {

                public Data() {
                    super();
                }

                public TATypes.Int return_code = new TATypes.Int();
                public TATypes.Str error_msg = new TATypes.Str(TA_MSG_LEN);
            }
        }
    }

    /**
     * Each call builds a throwaway request layout and response layout only to read size(), so the
     * registered sizes follow the field declarations above. Adding a command means adding its
     * code, its layouts and a call here. A layout whose constructor throws would make this
     * constructor fail as well.
     */
    public IdemiaMcTACommands() {
        super();

        // Load Cert
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PROCESS_LOAD_CERT,
                new CommandInfo(new LoadCerts.Request.Data().size(), new LoadCerts.Response.Data().size()));

        // Encrypt Card Info
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_ENCRYPT_CARD,
                new CommandInfo(new EncryptCardInfo.Request.Data().size(), new EncryptCardInfo.Response.Data().size()));

        // Provision Card profile
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PROCESS_CARD_PROFILE,
                new CommandInfo(new ProcessCardProfile.Request.Data().size(),
                        new ProcessCardProfile.Response.Data().size()));

        // Get Nonce
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PROCESS_GET_NONCE,
                new CommandInfo(new GetNonce.Request.Data().size(), new GetNonce.Response.Data().size()));

        // Process MST data
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PROCESS_MST,
                new CommandInfo(new ProcessMst.Request.Data().size(), new TAStruct().size())); // ** non-standard **

        // Clean Secure data
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_CLEAR_SECURE_DATA,
                new CommandInfo(new ClearSecureData.Request.Data().size(), new ClearSecureData.Request.Data().size()));

        // Generate Un
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_GENERATE_UN,
                new CommandInfo(new GenerateUn.Request.Data().size(), new GenerateUn.Response.Data().size()));

        // Clear Mst data
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_CLEAR_MST_DATA,
                new CommandInfo(new ClearMstData.Request.Data().size(), new ClearMstData.Response.Data().size()));

        // Prepare Mst data
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PREPARE_MST,
                new CommandInfo(new PrepareMst.Request.Data().size(), new PrepareMst.Response.Data().size()));

        // Set Context
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_SET_CONTEXT,
                new CommandInfo(new SetContext.Request.Data().size(), new SetContext.Response.Data().size()));

        // Generate Mac
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_GENERATE_MAC,
                new CommandInfo(new GenerateMac.Request.Data().size(), new GenerateMac.Response.Data().size()));

        // Compute CC
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_COMPUTE_CC,
                new CommandInfo(new ComputeCC.Request.Data().size(), new ComputeCC.Response.Data().size()));

        // Decrypt transactions
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_DECRYPT_RECORDS,
                new CommandInfo(new DecryptTransactions.Request.Data().size(),
                        new DecryptTransactions.Response.Data().size()));

        // Process Signature
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_PROCESS_SIGNATURE,
                new CommandInfo(new ProcessSignature.Request.Data().size(),
                        new ProcessSignature.Response.Data().size()));

        // Authenticate
        addCommandInfo(MOP_IDEMIA_MC_TA_CMD_AUTHENTICATE,
                new CommandInfo(new Authenticate.Request.Data().size(), new Authenticate.Response.Data().size()));

    }
}
