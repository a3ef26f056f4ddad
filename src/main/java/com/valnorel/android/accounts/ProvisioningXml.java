package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import valnorel.Diagnostics;

/**
 * Binds a provisioning response's <options>. Without an accounts element, getAccountList returns
 * null; diagnostics and the name are null when absent.
 */
@Root(name = "options", strict = false)
public class ProvisioningXml {

    @ElementList(name = "accounts", required = false)
    private List<AccountXml> accountList;
    @Element(name = "diagnostics", required = false)
    private Diagnostics diagnostics;
    @Element(name = "prov_name", required = false)
    private String provName;

    public List<AccountXml> getAccountList() {
        return accountList;
    }

    public Diagnostics getDiagnostics() {
        return diagnostics;
    }

    public String getProvName() {
        return provName;
    }
}
