/*
 * Checks SocMessage field handling: each setter round-trips through its getter, the six-argument
 * constructor fills the fields in a fixed order, and the one-string constructor yields an object.
 * testParameters checks the parameter count, a parameter set by name, and toString.
 */
package gaia.cu1.tools.infra.coordinator.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.coordinator.SocMessage;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;

import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test of the {@link SocMessage} class.
 */
public class SocMessageTest
{
    /**
     * Test of the three constructors.
     */
    @Test
    public void testSocMessage() throws DataAccessFailure, GaiaException
    {
        SocMessage m = new SocMessage();
        Assert.assertNotNull (m);
        m.setName ("test");
        Assert.assertEquals ("test", m.getName());
        m.setDataType ("type");
        Assert.assertEquals ("type", m.getDataType());
        m.setRangeBegin (123L);
        Assert.assertEquals (123L, m.getRangeBegin());
        m.setRangeEnd (456L);
        Assert.assertEquals (456L, m.getRangeEnd());
        m.setSolutionId (789L);
        Assert.assertEquals (789L, m.getSolutionId());
        m.setXmNumber (111222L);
        Assert.assertEquals (111222L, m.getXmNumber());
        // Argument order as asserted below: "a" is the name, "b" the data type, then range begin
        // 1, range end 2, solution id 3, XM number 4.
        m = new SocMessage ("a", "b", 1L, 2L, 3L, 4L);
        Assert.assertNotNull (m);
        Assert.assertEquals ("a", m.getName());
        Assert.assertEquals ("b", m.getDataType());
        Assert.assertEquals (1L, m.getRangeBegin());
        Assert.assertEquals (2L, m.getRangeEnd());
        Assert.assertEquals (3L, m.getSolutionId());
        Assert.assertEquals (4L, m.getXmNumber());
        // Only non-null is checked; no getter is asserted for the string passed here.
        m = new SocMessage ("foo");
        Assert.assertNotNull (m);
    }

    /**
     * Test of parameters handling.
     */
    @Test
    public void testParameters()
    {
        SocMessage m = new SocMessage();
        Assert.assertNotNull (m);
        // A new message holds exactly one parameter.
        Set<String> s = m.getParameterList();
        // s was fetched before setParameter, so this and the later size check read the same set
        // object.
        Assert.assertEquals (1L, s.size());
        m.setParameter ("name", "xyz");
        Assert.assertEquals (1L, s.size());
        // The value is read back from the message, not from s.
        Assert.assertEquals ("xyz", m.getParameter ("name"));
        String str = m.toString();
        Assert.assertNotNull (str);
    }

}
