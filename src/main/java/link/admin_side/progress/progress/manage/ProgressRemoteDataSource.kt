/*
 * Retrofit API that posts a NoteCopyData body to copy a note, using a query-only path that
 * resolves against the presenter's base URL.
 */
package link.admin_side.progress.progress.manage

import link.admin_side.progress.progress.data.NoteCopyData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ProgressRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=progress&task=copy_note_from_archive_progress")
    fun copyProgressNote(@Body body: NoteCopyData): Call<BaseResponse<Any>>
}
