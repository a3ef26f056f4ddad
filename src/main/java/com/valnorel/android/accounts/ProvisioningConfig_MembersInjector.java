/*
 * Sets ProvisioningConfig's package-visible restApi field from a Dagger Provider. injectMembers
 * fetches one ProvisioningRestApi per call and passes it to the static injectRestApi.
 */
package com.valnorel.android.accounts;

import dagger.MembersInjector;

import javax.inject.Provider;

import valnorel.ProvisioningRestApi;

public final class ProvisioningConfig_MembersInjector implements MembersInjector<ProvisioningConfig> {
  private final Provider<ProvisioningRestApi> restApiProvider;

  public ProvisioningConfig_MembersInjector(Provider<ProvisioningRestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<ProvisioningConfig> create(
      Provider<ProvisioningRestApi> restApiProvider) {
    return new ProvisioningConfig_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(ProvisioningConfig instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  /**
   * Assigns the field directly, which works because restApi has package access and this class
   * shares its package.
   */
  public static void injectRestApi(ProvisioningConfig instance,
      ProvisioningRestApi restApi) {
    instance.restApi = restApi;
  }
}
