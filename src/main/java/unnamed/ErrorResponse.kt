/*
 * Reads the error body of a failed HTTP response and deserializes it into an ErrorResponseDto.
 */
package unnamed

import de.fenvovo.sdk.core.data.dto.ErrorResponseDto

internal fun HttpResponseException.parseErrorResponseDto(): ErrorResponseDto? {
    // This is null when there is no response or no error body, and that null is passed on to
    // fromJson.
    val responseBody = response()?.errorBody()?.string()
    Logger.log("parseErrorResponseDto: $responseBody")
    return JsonSerializer.JsonSerializerBuilder().add(JsonTypeAdapter()).build()
        .adapter(ErrorResponseDto::class.java).fromJson(responseBody) as ErrorResponseDto?
}
