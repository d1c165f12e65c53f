package app.network.api;

import com.allanor.merchant.model.CustomerCareModel;
import com.allanor.merchant.model.UploadProfileModel;

import n.i0.f_2;
import n.i0.o;

public interface CustomerCareApi{

    @f_2("rest/service/customerCareMobileNumbers")
    n.b_2<CustomerCareModel> getCustomerCareNumbers();

    @o("rest/service/uploadCustomerDocument")
    n.b_2<UploadProfileModel> uploadCustomerDocument(@n.i0.a_2 UploadProfileModel profileModel);

}
