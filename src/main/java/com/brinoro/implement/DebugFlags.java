/*
 * Compile-time boolean switches, one per component area (sessions, connections, uploader pieces,
 * file utilities, action requests), all set to true. Because they are static final constants,
 * javac inlines their values into any class that reads them, so changing one requires recompiling
 * those readers.
 */
package com.brinoro.implement;

public class DebugFlags {

        public static final boolean ENABLE_CUSTOMIZED_SESSION        =    true;
        public static final boolean ENABLE_CONNECTION_RECYCLER       =    true;
        public static final boolean ENABLE_LONG_LIVED_CONNECTION     =    true;
        public static final boolean ENABLE_SHORT_LIVED_CONNECTION    =    true;
        
        public static final boolean ENABLE_UPLOADER_SESSION          =    true;
        public static final boolean ENABLE_UPLOADER_MANAGER          =    true;
        public static final boolean ENABLE_UPLOADER_ACTION           =    true;
        
        public static final boolean ENABLE_FILE_UTILS                =    true;
        
        public static final boolean ENABLE_DECLARE_ACTION_REQUEST       =    true;
        public static final boolean ENABLE_FILE_UPLOAD_ACTION_REQUEST   =    true;
        
       
}
