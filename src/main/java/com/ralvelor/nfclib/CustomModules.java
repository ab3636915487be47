package com.ralvelor.nfclib;

import com.ralvelor.nfclib.defaultimpl.Crypto;
import com.ralvelor.nfclib.defaultimpl.NxpLogger;
import com.ralvelor.nfclib.defaultimpl.Utilities;
import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

/**
 * The CustomModules class gives access to utility, crypto, logger, and apdu handler
 * objects.
 * <p>
 * It creates the default implementations for Crypto and Logger and shares one Utility instance.
 * </p>
 */
public class CustomModules {
    private static IUtility utility = null;
    private ICrypto crypto = null;
    private ILogger logger = null;
    private IApduHandler apduHandler = null;

    /**
     * Constructor
     */
    public CustomModules() {
        logger = new NxpLogger();
        crypto = new Crypto(getUtility());
        new NxpLogger();
    }

    /**
     * Static method to get the utility object
     * 
     * @return utility The utility object of type IUtility
     * 
     */
    public static IUtility getUtility() {
        if (null == utility) {
            utility = new Utilities();
        }
        return utility;
    }

    /**
     * Get crypto object
     * 
     * @return crypto The crypto object of type ICrypto
     * 
     */
    public ICrypto getCrypto() {
        return crypto;
    }

    /**
     * Get Logger object
     * 
     * @return logger The logger object of type ILogger
     * 
     */
    public ILogger getLogger() {
        return logger;
    }

    /**
     * Get Apdu Handler object
     * 
     * @return apdu The apdu object of type IApduHandler
     * 
     */
    public IApduHandler getApduHandler() {
        return apduHandler;
    }

}
