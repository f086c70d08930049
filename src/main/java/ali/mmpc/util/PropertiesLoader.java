/*
 * Loads a properties file from the class path once, at construction, and serves typed lookups with
 * caller-supplied defaults.
 */
package ali.mmpc.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader
{
    Properties props = new Properties();

    public void init()
    {
    }

    /**
     * filename is resolved by the class loader as a class-path resource. A read failure becomes an
     * IllegalArgumentException naming the file, and the stream is closed afterwards.
     */
    public PropertiesLoader(String filename)
    {
        InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(filename);
        try
        {
            props.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Try to load " + filename + " IOException");
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the value for key, or defaultValue if it does not exist
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        String value = (String) props.get(key);
        if (value == null) return defaultValue;
        // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" read as
        // false.
        return Boolean.valueOf(value).booleanValue();
    }

    public String getString(String key, String defaultValue)
    {
        String value = (String) props.get(key);
        if (value == null) return defaultValue;
        return value;
    }

    public int getInteger(String key, int defaultValue)
    {
        String value = (String) props.get(key);
        if (value == null) return defaultValue;
        // A value that is not a decimal integer, such as "12a", makes Integer.valueOf throw
        // NumberFormatException instead of returning the default.
        return Integer.valueOf(value).intValue();
    }

}
