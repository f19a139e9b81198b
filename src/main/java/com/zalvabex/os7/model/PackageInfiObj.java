/*
 * Mutable record for one app row: its label, package name, icon key, size text, checked status,
 * type and view type. The two-argument constructor sets only the label and package name. The empty
 * constructor lets callers such as FavouriteAppActivity fill every field through setters.
 */
package com.zalvabex.os7.model;

public class PackageInfiObj {

    private String Appname;
    private String AppsIcon;
    private String AppsPackagename;
    private String AppSize;
    /**
     * Public, so sorting and counting code reads it directly; getStatus and setStatus box it, and
     * passing null to setStatus throws a NullPointerException on unboxing.
     */
    public boolean status;
    private int AppType;
    private int AppViewType;

    public PackageInfiObj(String pakagename,String caption){
        this.Appname=caption;
        this.AppsPackagename = pakagename;
    }
    public PackageInfiObj(){}
    public String getAppname() {
        return Appname;
    }

    public void setAppname(String appname) {
        this.Appname = appname;
    }

    public String getAppsIcon() {
        return AppsIcon;
    }

    public void setAppsIcon(String appsIcon) {
        AppsIcon = appsIcon;
    }

    public String getAppsPackagename(){ return AppsPackagename;}
    public void setAppsPackagename(String appsPackagename){AppsPackagename=appsPackagename;}

    public String getAppsSize(){ return AppSize;}
    public void setAppsSize(String appsize){AppSize=appsize;}

    public Boolean getStatus(){return status;}
    public void setStatus(Boolean bstatus){status=bstatus;}


    public int getAppType() {
        return AppType;
    }

    public void setAppType(int apptype) {
        this.AppType = apptype;
    }

    public int getAppViewType() {
        return AppViewType;
    }

    public void setAppViewType(int appvtype) {
        this.AppViewType = appvtype;
    }
}
