package com.caltario.framework.base;

/**
 * Identity of the installed application package.
 */
public interface IApp {

	/**
	 * Get the application package name
	 * @return package name
	 */
	public String getPackageName();
	
	/**
	 * Get the application version code
	 * @return version code
	 */
	public Integer getVersionCode();
	
	/**
	 * Get the application version name
	 * @return version name
	 */
	public String getVersionName();

}
