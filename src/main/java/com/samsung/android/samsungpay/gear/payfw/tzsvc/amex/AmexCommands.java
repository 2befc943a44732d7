/*
 * Defines the command IDs, size limits and fixed-capacity request and response layouts for the
 * CMD_AMEX_PAY_ commands, and registers each ID with the sizes of its two layouts. Each command
 * has a holder class with Request and Response subclasses of TACommandRequest and
 * TACommandResponse, and each of those nests a Data class that extends TAStruct and declares Blob,
 * Byte array and unsigned-integer fields. The constructor builds one throwaway instance of every
 * Data layout and passes its size() results to addCommandInfo, so any capacity change in a nested
 * class changes what gets registered. Most responses begin with return_code and end with a
 * 256-entry error_msg; GetNonce and AuthenticateTransaction differ from that pattern.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.amex;

import android.spay.TACommandRequest;
import android.spay.TACommandResponse;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.Blob;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAStruct;

public class AmexCommands extends TACommands {
    /**
     * These capacities are passed to the Blob and Byte array constructors in the layouts below,
     * though several layouts write the same value as a literal rather than naming the constant.
     */
    public static final int AMEX_PAY_MAX_CERT_DATA_LEN = 4096;
    public static final int AMEX_PAY_MAX_ERROR_STR_LEN = 256;
    public static final int AMEX_PAY_TRANSMIT_CARD_CONFIG_MAX_LEN = 28;
    /**
     * Every CMD_ constant below is registered once in the constructor, GET_JWSJWE_DATA through the
     * bare literal 25.
     */
    public static final int CMD_AMEX_PAY_AUTHENTICATE_TRANSACTION = 258;
    public static final int CMD_AMEX_PAY_CLOSETOKEN = 32;
    public static final int CMD_AMEX_PAY_COMPUTE_AC = 34;
    public static final int CMD_AMEX_PAY_GET_JWSJWE_DATA = 25;
    public static final int CMD_AMEX_PAY_GET_NONCE = 257;
    public static final int CMD_AMEX_PAY_GET_SIGNATURE_DATA = 24;
    public static final int CMD_AMEX_PAY_INITIALIZE_SECURE_CHANNEL = 18;
    public static final int CMD_AMEX_PAY_INITTOKEN = 21;
    public static final int CMD_AMEX_PAY_LCM = 33;
    public static final int CMD_AMEX_PAY_LOAD_CERTS = 1;
    public static final int CMD_AMEX_PAY_OPENTOKEN = 17;
    public static final int CMD_AMEX_PAY_PERSOTOKEN = 22;
    public static final int CMD_AMEX_PAY_PROCESS_DATA = 5;
    public static final int CMD_AMEX_PAY_PROCESS_REQUEST_DATA = 2;
    public static final int CMD_AMEX_PAY_PROCESS_REQUEST_DATA_FOR_GEAR = 3;
    public static final int CMD_AMEX_PAY_PROCESS_RESPONSE_DATA = 4;
    public static final int CMD_AMEX_PAY_REQINAPP = 37;
    public static final int CMD_AMEX_PAY_REQMST = 36;
    public static final int CMD_AMEX_PAY_SIGN = 35;
    public static final int CMD_AMEX_PAY_TEST_CMD = 4081;
    public static final int CMD_AMEX_PAY_TRANSMIT_CARD = 39;
    public static final int CMD_AMEX_PAY_UNWRAP = 20;
    public static final int CMD_AMEX_PAY_UPDATETOKEN = 23;
    public static final int CMD_AMEX_PAY_UPDATE_SECURE_CHANNEL = 19;
    public static final int CMD_AMEX_PAY_VERIFY = 38;
    public static final int CMD_AMEX_PAY_WRAP = 31;
    public static final int ECC_P256_X509ENCODED_PUBKEY_LEN = 128;
    /**
     * The JWS/JWE and in-app sizes are written as multiples of this value: 7168 = 7 × 1024, 8192 =
     * 8 × 1024 and 5120 = 5 × 1024.
     */
    public static final int KB = 1024;
    /**
     * Equals the literal 3 passed to each CertDataChain constructor below; the literal, not this
     * constant, decides how many slots those chains get.
     */
    public static final int MAX_CERTS_IN_CHAIN = 3;
    public static final int MAX_CRYPTOGRAM_LEN = 8;
    public static final int MAX_DATA_LEN = 8192;
    public static final int MAX_ENCRYPTED_REQUEST_DATA_LEN = 8192;
    public static final int MAX_ENCRYPTED_RESPONSE_DATA_LEN = 4096;
    public static final int MAX_ENCRYPTION_PARAMS_LEN = 512;
    public static final int MAX_JWSJWE_INPUT_DATA_LEN = 7168;
    public static final int MAX_JWSJWE_OUTPUT_DATA_LEN = 8192;
    public static final int MAX_REQUEST_DATA_LEN = 8192;
    public static final int MAX_REQUEST_DATA_SIGNATURE_LEN = 256;
    public static final int MAX_RESPONSE_DATA_LEN = 4096;
    public static final int MAX_SERVER_CERT_ALIAS_LEN = 128;
    public static final int MAX_TID_LEN = 64;
    public static final int MAX_VERIFY_INPUT_LEN = 4096;
    public static final int MAX_VERIFY_OUTPUT_LEN = 1;
    /**
     * Capacity of every buffer in Open, Close, Wrap and UnWrap. Open.Request and Close.Response
     * each declare two of these buffers, 32768 of capacity per layout.
     */
    public static final int MAX_WRAP_UNWRAP_SIZE = 16384;
    public static final int SPAY_MAX_NONCE_DATA_LEN = 4096;
    public static final int SPAY_MAX_SECURE_OBJECT_LEN = 4096;
    public static final String TAG = "SPAY:AmexCommands";
    public static final int WALLET_ID_MAX_LEN = 64;

    /**
     * Each registration creates a new Data instance for the request and another for the response
     * only to read size(), so construction allocates every layout once, including the
     * 16384-capacity wrap buffers. Only the two integers reach CommandInfo.
     */
    public AmexCommands() {
        // 2147483633 is paired with the inherited TACommands.Init layouts. The qualifier is needed
        // because the nested Init declared in this class hides the inherited one, and
        // CMD_AMEX_PAY_INITTOKEN below registers that nested Init instead.
        addCommandInfo(2147483633, new CommandInfo(new TACommands.Init.Request.Data().size(), new TACommands.Init.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_LOAD_CERTS, new CommandInfo(new LoadCerts.Request.Data().size(), new LoadCerts.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_PROCESS_REQUEST_DATA, new CommandInfo(new ProcessRequestData.Request.Data().size(), new ProcessRequestData.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_PROCESS_REQUEST_DATA_FOR_GEAR, new CommandInfo(new ProcessRequestDataForGear.Request.Data().size(), new ProcessRequestDataForGear.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_PROCESS_RESPONSE_DATA, new CommandInfo(new ProcessResponseData.Request.Data().size(), new ProcessResponseData.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_PROCESS_DATA, new CommandInfo(new ProcessData.Request.Data().size(), new ProcessData.Response.Data().size()));
        // 25 is the value of CMD_AMEX_PAY_GET_JWSJWE_DATA, so the ProcessDataJwsJwe layouts are
        // registered under that command ID.
        addCommandInfo(25, new CommandInfo(new ProcessDataJwsJwe.Request.Data().size(), new ProcessDataJwsJwe.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_OPENTOKEN, new CommandInfo(new Open.Request.Data().size(), new Open.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_CLOSETOKEN, new CommandInfo(new Close.Request.Data().size(), new Close.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_INITTOKEN, new CommandInfo(new Init.Request.Data().size(), new Init.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_PERSOTOKEN, new CommandInfo(new PersoToken.Request.Data().size(), new PersoToken.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_UPDATETOKEN, new CommandInfo(new Update.Request.Data().size(), new Update.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_GET_SIGNATURE_DATA, new CommandInfo(new GetSignatureData.Request.Data().size(), new GetSignatureData.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_LCM, new CommandInfo(new LCM.Request.Data().size(), new LCM.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_INITIALIZE_SECURE_CHANNEL, new CommandInfo(new InitializeSecureChannel.Request.Data().size(), new InitializeSecureChannel.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_UPDATE_SECURE_CHANNEL, new CommandInfo(new UpdateSecureChannel.Request.Data().size(), new UpdateSecureChannel.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_UNWRAP, new CommandInfo(new UnWrap.Request.Data().size(), new UnWrap.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_COMPUTE_AC, new CommandInfo(new ComputeAC.Request.Data().size(), new ComputeAC.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_SIGN, new CommandInfo(new Sign.Request.Data().size(), new Sign.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_VERIFY, new CommandInfo(new Verify.Request.Data().size(), new Verify.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_REQMST, new CommandInfo(new ReqMST.Request.Data().size(), new ReqMST.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_TRANSMIT_CARD, new CommandInfo(new TransmitMstData.Request.Data().size(), new TransmitMstData.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_REQINAPP, new CommandInfo(new ReqInApp.Request.Data().size(), new ReqInApp.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_WRAP, new CommandInfo(new Wrap.Request.Data().size(), new Wrap.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_GET_NONCE, new CommandInfo(new GetNonce.Request.Data().size(), new GetNonce.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_AUTHENTICATE_TRANSACTION, new CommandInfo(new AuthenticateTransaction.Request.Data().size(), new AuthenticateTransaction.Response.Data().size()));
        addCommandInfo(CMD_AMEX_PAY_TEST_CMD, new CommandInfo(new TestCmd.Request.Data().size(), new TestCmd.Response.Data().size()));
    }

    /**
     * Layouts for CMD_AMEX_PAY_LOAD_CERTS: the request carries two certificate blobs and the
     * response returns three, each with AMEX_PAY_MAX_CERT_DATA_LEN (4096) capacity.
     */
    public static class LoadCerts {

        public static class Response extends TACommandResponse {

            /**
             * Field initializers run in declaration order, so return_code is created first and the
             * inner() and array() calls follow in the order written; reordering fields changes
             * that order.
             */
            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob deviceRootRSA2048PubCert = inner(new Blob(AmexCommands.AMEX_PAY_MAX_CERT_DATA_LEN));
                public Blob deviceSignRSA2048PubCert = inner(new Blob(AmexCommands.AMEX_PAY_MAX_CERT_DATA_LEN));
                public Blob deviceEncRSA2048PubCert = inner(new Blob(AmexCommands.AMEX_PAY_MAX_CERT_DATA_LEN));
                /**
                 * A fixed 256-entry Byte array sized by AMEX_PAY_MAX_ERROR_STR_LEN and passed
                 * through array() rather than inner().
                 */
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob deviceSignRSA2048PrivCert = inner(new Blob(AmexCommands.AMEX_PAY_MAX_CERT_DATA_LEN));
                public Blob deviceEncRSA2048PrivCert = inner(new Blob(AmexCommands.AMEX_PAY_MAX_CERT_DATA_LEN));
            }
        }
    }

    /**
     * A Blob with a fixed SPAY_MAX_SECURE_OBJECT_LEN (4096) capacity and a no-argument
     * constructor, so CertDataChain can build its elements without passing a size.
     */
    public static class CertData extends Blob {
        public CertData() {
            super(AmexCommands.SPAY_MAX_SECURE_OBJECT_LEN);
        }
    }

    /**
     * A fixed-length array of CertData followed by a count field. The array length chosen at
     * construction is the capacity, and numCerts keeps its freshly constructed value here, so any
     * count must be written by the caller.
     */
    public static class CertDataChain extends TAStruct {
        public CertData[] certs;
        /**
         * Instance initializers run before the constructor body, so numCerts already exists before
         * any certs element is passed to inner().
         */
        public UnsignedInt numCerts = new UnsignedInt();

        /**
         * size is the number of slots. For example, 3 yields three CertData of 4096 each, 12288 in
         * total. A size of 0 yields an empty array with no inner() calls, and a negative size
         * throws NegativeArraySizeException at the array allocation.
         */
        public CertDataChain(int size) {
            this.certs = new CertData[size];
            for (int i = 0; i < size; i++) {
                // Each element is passed through inner() as soon as it is created, the same call
                // the other layouts use for their nested Blob fields.
                this.certs[i] = inner(new CertData());
            }
        }
    }

    /**
     * The request gives a three-certificate chain plus separate data to encrypt and data to sign,
     * each with MAX_DATA_LEN (8192) capacity. The response returns encryptedRequestData,
     * encryptionParams and a signature.
     */
    public static class ProcessRequestData {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob encryptedRequestData = inner(new Blob(AmexCommands.MAX_ENCRYPTED_REQUEST_DATA_LEN));
                public Blob encryptionParams = inner(new Blob(AmexCommands.MAX_ENCRYPTION_PARAMS_LEN));
                /**
                 * 256 is the value of MAX_REQUEST_DATA_SIGNATURE_LEN, written as a literal here
                 * and in ProcessRequestDataForGear.
                 */
                public Blob requestDataSignature = inner(new Blob(256));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                /**
                 * The chain alone accounts for 12288 of this request's blob capacity, three slots
                 * of 4096.
                 */
                public CertDataChain tspEncRSA4096PubCertChain = inner(new CertDataChain(3));
                public Blob requestDataToEncrypt = inner(new Blob(AmexCommands.MAX_DATA_LEN));
                public Blob requestDataToSign = inner(new Blob(AmexCommands.MAX_DATA_LEN));
            }
        }
    }

    /**
     * Uses the same response layout as ProcessRequestData. The request splits the data to sign
     * into two 8192-capacity parts and adds two single-Byte fields after the blobs.
     */
    public static class ProcessRequestDataForGear {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob encryptedRequestData = inner(new Blob(AmexCommands.MAX_ENCRYPTED_REQUEST_DATA_LEN));
                public Blob encryptionParams = inner(new Blob(AmexCommands.MAX_ENCRYPTION_PARAMS_LEN));
                public Blob requestDataSignature = inner(new Blob(256));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public CertDataChain tspEncRSA4096PubCertChain = inner(new CertDataChain(3));
                public Blob requestDataToEncrypt = inner(new Blob(AmexCommands.MAX_DATA_LEN));
                public Blob requestDataToSignPart1 = inner(new Blob(AmexCommands.MAX_DATA_LEN));
                public Blob requestDataToSignPart2 = inner(new Blob(AmexCommands.MAX_DATA_LEN));
                public Byte sessionData = new Byte();
                public Byte isCardRefIdPresent = new Byte();
            }
        }
    }

    /**
     * Takes encryptedResponseData with SPAY_MAX_SECURE_OBJECT_LEN (4096) capacity, the same value
     * as MAX_ENCRYPTED_RESPONSE_DATA_LEN, plus 512 of encryptedParams, and returns responseData
     * with the same 4096 capacity.
     */
    public static class ProcessResponseData {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob responseData = inner(new Blob(AmexCommands.SPAY_MAX_SECURE_OBJECT_LEN));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob encryptedResponseData = inner(new Blob(AmexCommands.SPAY_MAX_SECURE_OBJECT_LEN));
                public Blob encryptedParams = inner(new Blob(AmexCommands.MAX_ENCRYPTION_PARAMS_LEN));
            }
        }
    }

    /**
     * The request puts a single wrap Byte before data, and the response's data blob has the same
     * MAX_DATA_LEN (8192) capacity as the request's.
     */
    public static class ProcessData {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob data = inner(new Blob(AmexCommands.MAX_DATA_LEN));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Byte wrap = new Byte();
                public Blob data = inner(new Blob(AmexCommands.MAX_DATA_LEN));
            }
        }
    }

    /**
     * Input data is capped at MAX_JWSJWE_INPUT_DATA_LEN (7168) while jwsjwebuf allows
     * MAX_JWSJWE_OUTPUT_DATA_LEN (8192), which leaves 1024 more than the largest input.
     */
    public static class ProcessDataJwsJwe {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob jwsjwebuf = inner(new Blob(AmexCommands.MAX_JWSJWE_OUTPUT_DATA_LEN));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public UnsignedInt operation = new UnsignedInt();
                public Blob jweKid = inner(new Blob(128));
                public CertDataChain tspEncRSA4096PubCertChain = inner(new CertDataChain(3));
                public Blob data = inner(new Blob(AmexCommands.MAX_JWSJWE_INPUT_DATA_LEN));
            }
        }
    }

    /**
     * Open takes persistentContext and wrappedSDKBuf and returns unwrappedSDKBuf, the mirror of
     * Close. Because all of these buffers share the 16384 capacity, a buffer read from one
     * response fits the matching request field of the other.
     */
    public static class Open {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob unwrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));

                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob persistentContext = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
                public Blob wrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
            }
        }
    }

    /**
     * Takes unwrappedSDKBuf and returns both persistentContext and wrappedSDKBuf, the same pair
     * that Open.Request expects.
     */
    public static class Close {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob persistentContext = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
                public Blob wrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));

                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob unwrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
            }
        }
    }

    /**
     * Matches the Open request without persistentContext, adding an isSecureChannel Byte after the
     * buffer. The output has the same 16384 capacity as the input.
     */
    public static class UnWrap {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob unwrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob wrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
                public Byte isSecureChannel = new Byte();
            }
        }
    }

    /**
     * The inverse layout of UnWrap: unwrappedSDKBuf goes in and wrappedSDKBuf comes out, both
     * 16384, with no flag Byte.
     */
    public static class Wrap {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob wrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob unwrappedSDKBuf = inner(new Blob(MAX_WRAP_UNWRAP_SIZE));
            }
        }
    }

    /**
     * The request's channelParam uses the literal 1024, the value of MAX_CHANNEL_PARAM_LEN. The
     * response returns dhPublicKeyLLVAR with LLVAR_ECC_P256_X509ENCODED_PUBKEY_LEN (384) capacity.
     */
    public static class InitializeSecureChannel {
        public static final int LLVAR_ECC_P256_X509ENCODED_PUBKEY_LEN = 384;
        public static final int MAX_CHANNEL_PARAM_LEN = 1024;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob dhPublicKeyLLVAR = inner(new Blob(LLVAR_ECC_P256_X509ENCODED_PUBKEY_LEN));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob channelParam = inner(new Blob(1024));
            }
        }
    }

    /**
     * The response carries only return_code and error_msg. The single request blob has 12352
     * capacity, the largest single Blob in this class after the 16384 wrap buffers.
     */
    public static class UpdateSecureChannel {
        public static final int MAX_UPDATE_SECURE_CHANNEL_LLVAR_LEN = 12352;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob certificateAndSharedInfoLLVAR = inner(new Blob(MAX_UPDATE_SECURE_CHANNEL_LLVAR_LEN));
            }
        }
    }

    /**
     * Inside this class, this nested Init hides the inherited TACommands.Init. Its request carries
     * paramBlob with the literal 4096, the value of MAX_PARAMBLOB_LEN.
     */
    public static class Init {
        public static final int MAX_PARAMBLOB_LEN = 4096;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob paramBlob = inner(new Blob(4096));
            }
        }
    }

    /**
     * keypairBlob and lockCode use the literals 4096 and 8, equal to MAX_ODA_KEY_PAIR_BLOB_LEN and
     * MAX_LOCKCODE_LEN, and keyLen is a separate UnsignedInt declared before them.
     */
    public static class PersoToken {
        public static final int MAX_LOCKCODE_LEN = 8;
        public static final int MAX_ODA_KEY_PAIR_BLOB_LEN = 4096;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public UnsignedInt keyLen = new UnsignedInt();
                public Blob keypairBlob = inner(new Blob(4096));
                public Blob lockCode = inner(new Blob(8));
            }
        }
    }

    /**
     * lupcBlob uses the literal 8192, equal to MAX_LUPCBLOB_LEN, and the response has nothing
     * beyond return_code and error_msg.
     */
    public static class Update {
        public static final int MAX_LUPCBLOB_LEN = 8192;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob lupcBlob = inner(new Blob(8192));
            }
        }
    }

    /**
     * hashData goes in with capacity 1024, equal to MAX_SIGNATURE_INPUT_DATA_LEN, and signature
     * comes out with MAX_SIGNATURE_LEN (1024).
     */
    public static class GetSignatureData {
        public static final int MAX_SIGNATURE_INPUT_DATA_LEN = 1024;
        public static final int MAX_SIGNATURE_LEN = 1024;

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob signature = inner(new Blob(MAX_SIGNATURE_LEN));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob hashData = inner(new Blob(1024));
            }
        }
    }

    /**
     * The request is a single Byte, lcm, and the response carries only the status fields.
     */
    public static class LCM {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Byte lcm = new Byte();
            }
        }
    }

    /**
     * The response returns cryptogram with capacity 8, equal to MAX_CRYPTOGRAM_LEN, followed by
     * used_atc before error_msg. The request pairs input (1024, the MAX_INPUT_SIZE value) with the
     * isInappCryptogram UnsignedInt.
     */
    public static class ComputeAC {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob cryptogram = inner(new Blob(8));
                public UnsignedShort used_atc = new UnsignedShort();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {
            public static final int MAX_INPUT_SIZE = 1024;

            public static class Data extends TAStruct {
                public Blob input = inner(new Blob(1024));
                public UnsignedInt isInappCryptogram = new UnsignedInt();
            }
        }
    }

    /**
     * The request takes data2Sign and lockcode with the literals 256 and 8, matching
     * MAX_DATA2SIGN_SIZE and MAX_LOCKCODE_SIZE. The response returns sigBlock with capacity 128,
     * matching MAX_SIGBLOCK_LEN, and a param_len Byte.
     */
    public static class Sign {

        public static class Response extends TACommandResponse {
            public static final int MAX_SIGBLOCK_LEN = 128;

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob sigBlock = inner(new Blob(128));
                public Byte param_len = new Byte();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {
            public static final int MAX_DATA2SIGN_SIZE = 256;
            public static final int MAX_LOCKCODE_SIZE = 8;

            public static class Data extends TAStruct {
                public Blob data2Sign = inner(new Blob(256));
                public Blob lockcode = inner(new Blob(8));
            }
        }
    }

    /**
     * authResult has capacity 1, the value of MAX_VERIFY_OUTPUT_LEN, while input uses
     * MAX_VERIFY_INPUT_LEN (4096).
     */
    public static class Verify {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob authResult = inner(new Blob(1));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob input = inner(new Blob(AmexCommands.MAX_VERIFY_INPUT_LEN));
            }
        }
    }

    /**
     * track1 and track2 each take 1024, the MAX_INPUT_SIZE value. The response returns tid with
     * capacity 64, equal to MAX_TID_LEN, and a used_atc field like ComputeAC.
     */
    public static class ReqMST {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob tid = inner(new Blob(64));
                public UnsignedShort used_atc = new UnsignedShort();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {
            public static final int MAX_INPUT_SIZE = 1024;

            public static class Data extends TAStruct {
                public Blob track1 = inner(new Blob(1024));
                public Blob track2 = inner(new Blob(1024));
            }
        }
    }

    /**
     * config is capped at AMEX_PAY_TRANSMIT_CARD_CONFIG_MAX_LEN (28) and followed by baudRate;
     * this pair is registered under CMD_AMEX_PAY_TRANSMIT_CARD.
     */
    public static class TransmitMstData {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob config = inner(new Blob(AMEX_PAY_TRANSMIT_CARD_CONFIG_MAX_LEN));
                public UnsignedInt baudRate = new UnsignedInt();
            }
        }
    }

    /**
     * The three request blobs add up to 1024 + 512 + 32 = 1568 of capacity, matching the three
     * MAX_INAPP constants. The response's wrappedInappPayload allows MAX_OUTPUT_SIZE (5120).
     */
    public static class ReqInApp {

        public static class Response extends TACommandResponse {
            public static final int MAX_OUTPUT_SIZE = 5120;

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob wrappedInappPayload = inner(new Blob(5120));
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {
            public static final int MAX_INAPP_INPUT_SIZE = 512;
            public static final int MAX_INAPP_NONCE_SIZE = 32;
            public static final int MAX_INAPP_TXN_CONTEXT_SIZE = 1024;

            public static class Data extends TAStruct {
                public Blob txnCtxJson = inner(new Blob(1024));
                public Blob inappPayload = inner(new Blob(512));
                public Blob nonce = inner(new Blob(32));
            }
        }
    }

    /**
     * This is the only response here without error_msg, holding only return_code and out_data with
     * capacity 4096, the value of SPAY_MAX_NONCE_DATA_LEN. The request carries _nonceSize as an
     * UnsignedInt.
     */
    public static class GetNonce {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Blob out_data = inner(new Blob(4096));
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public UnsignedInt _nonceSize = new UnsignedInt();
            }
        }
    }

    /**
     * The response puts auth_result before return_code, making it the only layout here whose first
     * field is not return_code. The request blob uses SPAY_MAX_SECURE_OBJECT_LEN (4096).
     */
    public static class AuthenticateTransaction {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt auth_result = new UnsignedInt();
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public Blob auth_result_sec_obj = inner(new Blob(SPAY_MAX_SECURE_OBJECT_LEN));
            }
        }
    }

    /**
     * Registered under CMD_AMEX_PAY_TEST_CMD (4081). The request holds one UnsignedInt and the
     * response only the common status fields.
     */
    public static class TestCmd {

        public static class Response extends TACommandResponse {

            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
                public Byte[] error_msg = array(new Byte[AmexCommands.AMEX_PAY_MAX_ERROR_STR_LEN]);
            }
        }

        public static class Request extends TACommandRequest {

            public static class Data extends TAStruct {
                public UnsignedInt unused_uint = new UnsignedInt();
            }
        }
    }
}
