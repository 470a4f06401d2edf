/*
 * Tests ClassMapImpl's mapping between data-model interfaces and their implementation classes in
 * both directions. Each test builds a new ClassMapImpl. Several tests set global properties first,
 * and those settings remain for any later test in the same JVM.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.ClassMapImpl;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.AstroGeomACLargeCalUnit;
import gaia.cu1.tools.test.dm.AstroGeomCalUnit;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

public class ClassMapImplTest extends GaiaJunit4TestCase {

    @Test
    public void testGetImplementation() throws Exception {
        ClassMap cm = new ClassMapImpl();     
        Assert.assertEquals(ClassMapImpl.class, cm.getImplementation(ClassMap.class));
    }
    
    @Test
    public void testPackageMap() throws ClassNotFoundException{
        ClassMap cm = new ClassMapImpl();     
        Assert.assertEquals(AstroElementaryImpl.class, cm.getImplementation(AstroElementary.class));
    }
    
    @Test
    public void testPackageMapRev() throws ClassNotFoundException{
        ClassMap cm = new ClassMapImpl();     
        Assert.assertEquals(AstroElementary.class, cm.getDefinition(AstroElementaryImpl.class));
    }
    
    @Test
    public void testWrongMap() throws ClassNotFoundException{
    	PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.ClassMapImpl");
        ClassMap cm = new ClassMapImpl();     
        cm.getDefinition(ClassMapImpl.class);
    }
    
    @Test
    public void testWrongMatch() throws ClassNotFoundException{
    	PropertyLoader.setProperty("gaia.notaclass", "gaia.cu1.tools.dal.ClassMapImpl");
    	PropertyLoader.setProperty("gaia.cu1.tools.dal.ClassMap", "gaia.cu1.tools.dal.ClassMapImpl");
        ClassMap cm = new ClassMapImpl();     
        cm.getDefinition(ClassMapImpl.class);
    }
    
    @Test
    public void testGetInterfaceGaiaRoot() throws ClassNotFoundException{
        ClassMap cm = new ClassMapImpl();     
        Class<?> intf = AstroGeomCalUnit.class;
        Class<?> impl = AstroGeomACLargeCalUnitImpl.class;
        // The reverse lookup is expected to give AstroGeomCalUnit, not AstroGeomACLargeCalUnit,
        // and the system property set below must not change that answer.
        Class<?> foundDef = cm.getDefinition(impl);
        Assert.assertEquals(intf, foundDef);
        System.setProperty("gaia.cu1.tools.test.dm.AstroGeomCalUnit", "gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl");
        foundDef = cm.getDefinition(impl);
        Assert.assertEquals(intf, foundDef);
    }
    @Test
    public void testGetImplementationGaiaRoot() throws ClassNotFoundException{
        ClassMap cm = new ClassMapImpl();     
        Class<?> intf = AstroGeomACLargeCalUnit.class;
        Class<?> impl = AstroGeomACLargeCalUnitImpl.class;
        // The forward lookup must keep giving the same implementation after the system property
        // maps the parent interface to it.
        Class<?> foundImpl = cm.getImplementation(intf);
        Assert.assertEquals(impl, foundImpl);
        System.setProperty("gaia.cu1.tools.test.dm.AstroGeomCalUnit", "gaia.cu1.tools.test.dmimpl.AstroGeomACLargeCalUnitImpl");
        foundImpl = cm.getImplementation(intf);
        Assert.assertEquals(impl, foundImpl);

    }
}
