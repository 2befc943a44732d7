/*
 * Implements IpSource by passing the IP lookup straight to the injected IpApi.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.IpDto

class IpRepositoryImpl(
    private val ipApi: IpApi
) : IpSource {

    override suspend fun getMyIp(): IpDto {
        return ipApi.getMyIp()
    }
}
