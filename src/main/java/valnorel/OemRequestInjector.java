/*
 * Dagger members injector for OemRequest. injectMembers casts the given object to OemRequest and
 * sets its restApi field to the value the provider returns. Any object of another type makes the
 * cast throw ClassCastException.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OemRequestInjector implements MembersInjector {
    private Provider<RestApi> restApiProvider;

    public OemRequestInjector(Provider<RestApi> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override public void injectMembers(Object instance) {
        injectRestApi((OemRequest) instance);
    }
        
    public void injectRestApi(OemRequest oemRequest) {
        setRestApi(oemRequest, restApiProvider.get());
    }
    
    public static void setRestApi(OemRequest instance, RestApi restApi) {
        instance.restApi = restApi;
    }
}
