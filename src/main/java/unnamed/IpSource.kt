/*
 * Suspending contract that returns an IpDto from getMyIp.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.IpDto

interface IpSource {
    suspend fun getMyIp(): IpDto
}
