/*
 * Looks up localized strings in a resource bundle named after this package plus ".providers". The
 * bundle is loaded on first use and cached in a static field shared by the three static lookups.
 * Each lookup returns the key itself when the lookup throws, and logs a warning at WARNING level.
 * The two- and three-argument forms hand defaults and substitutions to ResourceBundleHelper.
 */
package com.ibm.notes.offline.providers;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProvidersInternalMessages {
	private static final String PKG = ProvidersInternalMessages.class.getPackage().getName();
	private static final String CLAZZ_NAME = ProvidersInternalMessages.class.getName();
    private static final String BUNDLE_NAME = PKG + "." + "providers"; //$NON-NLS-1$ 
    /**
     * Cached bundle. It stays null after a failed load, so every later lookup tries the load
     * again.
     */
    private static ResourceBundle resourceBundle = null;
    private static final Logger LOGGER = Logger.getLogger( CLAZZ_NAME );
	
    private ProvidersInternalMessages() {}
    
    public static String getString( String key ) {
        try {
            ResourceBundle bundle =  getResourceBundle();
            // With no bundle the key is returned unchanged. A key absent from a loaded bundle ends
            // in the catch below with the same result.
            return ( bundle != null ) ? bundle.getString( key ) : key;
        }
        catch ( MissingResourceException e ) {
        	if ( LOGGER.isLoggable( Level.WARNING ) )
        		LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key );

            return key;
        }
    }
    
    public static String getString( String key, String defaultValue ) {
    	String value = null;
    	
        try {
            ResourceBundle bundle =  getResourceBundle();
            ResourceBundleHelper bundleHelper = new ResourceBundleHelper( bundle );
            
            if ( null != bundleHelper )
            	value = bundleHelper.getString(key, defaultValue);
        }
        catch ( Exception e ) {
        	if ( LOGGER.isLoggable( Level.WARNING ) )
        		LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key );

        	value = key;
        }
        
        return value;
    }
    
    public static String getString( String key, String defaultValue, String substitutions ) {
    	String value = null;
    	
        try {
            ResourceBundle bundle =  getResourceBundle();
            ResourceBundleHelper bundleHelper = new ResourceBundleHelper( bundle );
            
            value = bundleHelper.getString(key, defaultValue, substitutions);
        }
        catch ( Exception e ) {
        	if ( LOGGER.isLoggable( Level.WARNING ) )
        		LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key );

        	value = key;
        }
        
        return value;
    }
    
    private static ResourceBundle getResourceBundle() {
        if ( resourceBundle == null ) {
            try {
            	resourceBundle = ResourceBundle.getBundle( BUNDLE_NAME );
            }
            catch( MissingResourceException e ) {
            	if( LOGGER.isLoggable( Level.WARNING ) )
            		LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getResourceBundle", "Unable to load bundle", BUNDLE_NAME );

            	// Leaving the field null means the next call repeats the getBundle attempt and its
            	// warning.
            	resourceBundle = null;
            }
        }
        return resourceBundle;
    }
}
