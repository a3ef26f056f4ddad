package valnorel;

import com.valnorel.android.accounts.TokenXml;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Provisioning requests over Retrofit with the Simple XML converter.
 */
public interface ProvisioningRestApi {

    /**
     * GET on the full token URL (token URL followed by the token).
     */
    @GET
    Call<TokenXml> fetchToken(@Url String url);
}
