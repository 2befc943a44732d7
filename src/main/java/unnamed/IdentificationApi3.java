package unnamed;

import de.fenvovo.identhub.bank.data.Iban;
import de.fenvovo.sdk.data.dto.IdentificationDto;

/**
 * All three calls return an IdentificationDto. The two Iban calls send the same Iban type to
 * different paths.
 */
public interface IdentificationApi3 {
    @ty0("identifications/{identification_uid}")
    ko3<IdentificationDto> getIdentification(@tl2("identification_uid") String identificationUid);

    @lk2("/bank_id_identification")
    ko3<IdentificationDto> postBankIdIdentification(@pr Iban iban);

    @lk2("iban/verify")
    ko3<IdentificationDto> postVerify(@pr Iban iban);
}
