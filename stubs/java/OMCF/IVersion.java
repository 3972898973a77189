// Stand-in for the absent OMCF console framework:
// version data a plug-in hands to the console.
package OMCF;

public interface IVersion
{
    String getProductName();

    String getVersion();

    String getVersionDate();

    String getVersionShort();
}
