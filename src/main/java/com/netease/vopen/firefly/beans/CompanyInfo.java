/*
 * Plain data holder for a company's id, name, logo and redirect URL.
 */
package com.netease.vopen.firefly.beans;

public class CompanyInfo {
    public int companyId;
    public String name;
    public String logoUrl;
    public String redirectUrl;
}
