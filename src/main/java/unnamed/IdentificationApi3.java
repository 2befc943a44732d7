/*
 * Declares three identification calls, each returning a single IdentificationDto: fetch by uid,
 * and two posts that take an Iban.
 */
package unnamed;

import de.fenvovo.identhub.bank.data.Iban;
import de.fenvovo.sdk.data.dto.IdentificationDto;

public interface IdentificationApi3 {
    /**
     * The {identification_uid} placeholder matches the name passed to tl2 on the parameter.
     */
    @ty0("identifications/{identification_uid}")
    AbstractSingle<IdentificationDto> getIdentification(@tl2("identification_uid") String identificationUid);

    @lk2("/bank_id_identification")
    AbstractSingle<IdentificationDto> postBankIdIdentification(@pr Iban iban);

    @lk2("iban/verify")
    AbstractSingle<IdentificationDto> postVerify(@pr Iban iban);
}
