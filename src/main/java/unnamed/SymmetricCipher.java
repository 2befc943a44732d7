package unnamed;

import java.security.GeneralSecurityException;

public interface SymmetricCipher {
    /**
     * 대상 바이트를 지정한 키로 암호화한다.
     *
     * @param targetBytes 암호화 대상 바이트
     * @param encryptKey 암축화 키
     * @return 암호화 된 바이트
     * @throws GeneralSecurityException SecurityException
     */
    byte[] encrypt(final byte[] targetBytes, final byte[] encryptKey)
            throws GeneralSecurityException;

    /**
     * 대상 바이트를 지정한 키로 복호화한다.
     *
     * @param targetBytes 복호화 대상 바이트
     * @param encryptKey 복호화 키
     * @return 복화화 된 바이트
     * @throws GeneralSecurityException SecurityException
     */
    byte[] decrypt(final byte[] targetBytes, final byte[] encryptKey)
            throws GeneralSecurityException;
}
