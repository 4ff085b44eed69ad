/*
 * Holds one catalog name; fromNames builds one CatalogInfo per name in the same order, and an
 * empty array gives an empty result.
 */
package BelvaTec;

public class CatalogInfo
{
    public final String name;

    public CatalogInfo(String name)
    {
        this.name = name;
    }

    public static CatalogInfo[] fromNames(String[] names)
    {
        CatalogInfo[] catalogs = new CatalogInfo[names.length];
        for (int i = 0; i < names.length; i++)
            catalogs[i] = new CatalogInfo(names[i]);
        return catalogs;
    }
}
