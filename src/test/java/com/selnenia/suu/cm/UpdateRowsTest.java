/*
 * Builds one PSU firmware Comparison with two hard and two soft dependencies from XML, attaches a
 * package to each dependency, and asks BundleProcessor.getUpdateables for the update dialog's
 * rows. BundleProcessor.compList and the corequisite selection are static, so the test sets both
 * before the call and the result depends on that shared state. The expected order is the hard
 * dependencies, then the soft ones, then the component itself, each row four columns wide with the
 * package path in column 1.
 */
package com.selnenia.suu.cm;

import static org.junit.Assert.assertEquals;

import com.selnenia.suu.core.Comparison;
import com.selnenia.suu.core.Package;
import com.selnenia.suu.util.XMLUtil;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** The rows of the GUI's update dialog (BundleProcessor.getUpdateables) for a component with dependencies. */
public class UpdateRowsTest
{
    static Node xml( String text ) throws Exception
    {
        return XMLUtil.getRootNodeInputSource( new InputSource( new StringReader( text ) ), null, false );
    }

    /**
     * A package whose display name is its path, at version 1.0, so each row can be told apart by
     * path.
     */
    static Package pkg( String path, String type ) throws Exception
    {
        return Package.parsePackage( xml( "<SoftwareComponent path=\"" + path + "\" vendorVersion=\"1.0\"><Name><Display>" + path
            + "</Display></Name><ComponentType value=\"" + type + "\"/></SoftwareComponent>" ) );
    }

    @Test
    public void eachHardAndSoftDependencyHasARowOfItsOwn() throws Exception
    {
        Comparison psu = Comparison.parseComparison( xml( "<Comparison><Device componentID=\"4001\" display=\"PSU\">"
            + "<Application componentType=\"FRMW\" display=\"PSU\" version=\"1.0\"/></Device>"
            + "<SoftwareComponent path=\"PSU_A.BIN\" vendorVersion=\"1.2\"><Name><Display>PSU</Display></Name>"
            + "<ComponentType value=\"FRMW\"/><SupportedDevices><Device componentID=\"4001\">"
            + "<Dependency prerequisite=\"cpld-a\" version=\"1.1\" componentType=\"FRMW\"/>"
            + "<Dependency prerequisite=\"ctl-a\" version=\"3.0\" componentType=\"DRVR\"/>"
            + "<SoftDependency prerequisite=\"nic-a\" version=\"3.0\" componentType=\"FRMW\"/>"
            + "<SoftDependency prerequisite=\"drv-a\" version=\"5.2\" componentType=\"DRVR\"/>"
            + "</Device></SupportedDevices></SoftwareComponent></Comparison>" ) );
        String[][] deps = { { "CPLD_A.BIN", "FRMW" }, { "CTL_A.BIN", "DRVR" } };
        for ( int i = 0; i < 2; i++ )
        {
            // Dependencies keep their XML order, cpld-a then ctl-a, matching the order of deps.
            Dependency d = psu.getDependencies().get( i );
            d.setPackage( pkg( deps[i][0], deps[i][1] ) );
            // Each dependency is added to the final list only after its package is set, and all
            // before setFinalDependenciesFlag.
            psu.addFinalDepNode( d );
        }
        String[][] softs = { { "NIC_A.BIN", "FRMW" }, { "DRV_A.BIN", "DRVR" } };
        for ( int i = 0; i < 2; i++ )
        {
            SoftDependency d = psu.getSoftDependencies().get( i );
            d.setPackage( pkg( softs[i][0], softs[i][1] ) );
            psu.addFinalSoftDepNode( d );
        }
        psu.setFinalDependenciesFlag();
        BundleProcessor.compList = Arrays.asList( psu );
        // With corequisite selection on, the soft dependencies are expected as rows of their own.
        BundleProcessor.setCoreqSelection( true );

        Vector<Vector> rows = BundleProcessor.getUpdateables();
        String paths = "";
        for ( Vector row : rows )
        {
            assertEquals( rows.toString(), 4, row.size() );
            paths += row.get( 1 ) + " ";
        }
        // The trailing space comes from appending one after every path.
        assertEquals( "CPLD_A.BIN CTL_A.BIN NIC_A.BIN DRV_A.BIN PSU_A.BIN ", paths );
    }
}
