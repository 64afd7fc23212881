package com.ixravio.ion.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for options menu extension by modules within the application.
 */
public class MenuExtensionManager
{

    /**
     * The modules currently handling the extension menu
     */
    public final List<MenuExtensionHandler> handlers = new ArrayList<>();

    /**
     * The singleton instance of this class
     */
    public static MenuExtensionManager instance;

    /**
     * Retrieves an instance of the MenuExtensionManger.
     *
     * @return an instance of the MenuExtensionManager
     */
    public static synchronized MenuExtensionManager getInstance()
    {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if(instance == null)
        {
            // Created lazily on first use and kept for the life of the process.
            instance = new MenuExtensionManager();
        }
        return instance;
    }

    /**
     * Private constructor for singleton.
     */
    private MenuExtensionManager()
    {
    }

}
