package valnorel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * OEM server requests over Retrofit; the answer body is read as a String (scalars converter).
 */
public interface RestApi {

    @FormUrlEncoded
    @POST
    Call<String> request(@Url String url, @FieldMap Map<String, String> params);
}
