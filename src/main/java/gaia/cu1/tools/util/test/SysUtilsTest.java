/*
 * Checks SysUtils reflection and host helpers: whether a type reaches an interface, the set of all
 * interfaces a class reaches, whether a name is the local host, and the list of local addresses.
 * Each test calls SysUtils directly and shares no state. The network tests depend on the machine's
 * own name resolution.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.test.dm.Astro2GeomALLargeCalUnit;
import gaia.cu1.tools.util.SysUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class SysUtilsTest {

	@Test
	public void testImplementsInterfaceBasicJavaClasses() {
		Assert.assertTrue(SysUtils.implementsInterface(String.class, Serializable.class));
		Assert.assertFalse(SysUtils.implementsInterface(Serializable.class, String.class));
		// A type is not counted as implementing itself, whether it is a class here or an interface
		// on the next line.
		Assert.assertFalse(SysUtils.implementsInterface(String.class, String.class));
		Assert.assertFalse(SysUtils.implementsInterface(Serializable.class, Serializable.class));
		
		// GaiaRoot is itself an interface (it appears in the getAllInterfaces results below), so
		// this expects Serializable to be found among the interfaces it extends.
		Assert.assertTrue(SysUtils.implementsInterface(GaiaRoot.class, Serializable.class));
	}

	@Test
	public void testImplementsInterfaceGaiaRootStuff() {
		final Class<?> intf = XmInitialGaiaSource.class;
		final Class<?> impl = XmInitialGaiaSourceImpl.class;
		
		Assert.assertTrue(SysUtils.implementsInterface(impl, intf));
	}

	@Test
	public void testGetAllInterfacesGaiaRoot() {
		final Class<?> intf = XmInitialGaiaSource.class;
		final Class<?> impl = XmInitialGaiaSourceImpl.class;
		
		Set<Class<?>> interfaces = SysUtils.getAllInterfaces(impl);
		System.out.println("Interfaces of " + impl.getName() + 
				":\n" + Arrays.toString(interfaces.toArray()));
		
		Assert.assertTrue(interfaces.contains(intf));
	}

	@Test
	public void testGetAllInterfaces() {
		Set<Class<?>> interfaces = SysUtils.getAllInterfaces(Astro2GeomALLargeCalUnit.class);
		System.out.println("Interfaces: " + Arrays.toString(interfaces.toArray()));

		// The size bound only restates the two memberships checked next; extra interfaces are
		// allowed.
		Assert.assertTrue(interfaces.size() >= 2);
		Assert.assertTrue(interfaces.contains(GaiaRoot.class));
		Assert.assertTrue(interfaces.contains(java.io.Serializable.class));
	}
	
	@Test
	public void testIsThisHost() throws UnknownHostException, SocketException {
		InetAddress addr1 = InetAddress.getLocalHost();
		String name = addr1.getHostName();
		Assert.assertTrue(SysUtils.isThisHost(name));

		try {
			// A name containing spaces cannot resolve, and the test expects isThisHost to throw
			// rather than return false.
			SysUtils.isThisHost("not a host name");
			Assert.fail("Expected exception");
		} catch (UnknownHostException ex) {
			// OK
			System.out.println(ex.getMessage());
		}
	}
	
	@Test
	public void testCollectAddresses() throws UnknownHostException, SocketException {
		InetAddress addr1 = InetAddress.getLocalHost();
		ArrayList<InetAddress> all = SysUtils.collectAllInetAddresses();
		
		Assert.assertTrue(all.contains(addr1));
	}
}
