/*
 * Plain record for one credited library, holding its name, developer, description, license type
 * and link exactly as passed to the constructor.
 */
package com.lanmetro.sxfileexplorer.oslicenses;

public class LibraryLicense {
    public LibraryLicense(String libName, String libDevName, String libDesc, String libLicenseType, String libLink) {
        this.libName = libName;
        this.libDevName = libDevName;
        this.libDesc = libDesc;
        this.libLicenseType = libLicenseType;
        this.libLink = libLink;
    }

    public String libName;
    public String libDevName;
    public String libDesc;
    public String libLicenseType;
    public String libLink;
}
