/*
 * Retrofit interface with two calls relative to the base URL: a GET for customer care mobile
 * numbers, and a POST that sends an UploadProfileModel as the body and reads one back, each
 * converted by whatever converter the Retrofit instance is built with.
 */
package app.network.api;

import com.allanor.merchant.model.CustomerCareModel;
import com.allanor.merchant.model.UploadProfileModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CustomerCareApi{

    @GET("rest/service/customerCareMobileNumbers")
    Call<CustomerCareModel> getCustomerCareNumbers();

    @POST("rest/service/uploadCustomerDocument")
    Call<UploadProfileModel> uploadCustomerDocument(@Body UploadProfileModel profileModel);

}
