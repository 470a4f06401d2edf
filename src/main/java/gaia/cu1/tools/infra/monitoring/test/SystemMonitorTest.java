/*
 * Logs a description of the host gathered through Sigar: OS, hostname, network interfaces, CPU,
 * memory and swap. Nothing is asserted, so the test fails only if a call throws. If the Sigar
 * native library cannot be loaded, the UnsatisfiedLinkError is caught and logged, and the test
 * passes. An inner finally closes Sigar once it has been created.
 */
package gaia.cu1.tools.infra.monitoring.test;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetInfo;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.SysInfo;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemMonitorTest {

    /** Logging */
    private static Logger LOGGER = LoggerFactory
            .getLogger(SystemMonitorTest.class);

    @Test
    public void testCpuMemoryStats() throws Exception {

        
        try {
        
            // Native calls through this object can raise UnsatisfiedLinkError, which the outer
            // catch handles.
            Sigar sigar = new Sigar();
            try {
    
            // 1024 × 1024 = 1,048,576 bytes per MB. For example, 8,589,934,592 bytes of memory is
            // logged as 8192MB.
            int BYTES_TO_MB = 1024 * 1024;
    
            // Basic system description
            SysInfo sysInfo = new SysInfo();
            sysInfo.gather(sigar);
            LOGGER.info("Vendor " + sysInfo.getVendor() + ", Version "
                    + sysInfo.getVendorVersion());
            LOGGER.info("Machine " + sysInfo.getMachine() + ", Version "
                    + sysInfo.getVersion() + ", Arch " + sysInfo.getArch());
    
            // Basic network description
            NetInfo netInfo = sigar.getNetInfo();
            LOGGER.info("Hostname " + netInfo.getHostName() + ", Domain "
                    + netInfo.getDomainName());
            
            // Lists every interface Sigar reports, including inactive ones, which is why the
            // address is checked.
            for (String netIf : sigar.getNetInterfaceList()) {
                NetInterfaceConfig ifConfig = sigar.getNetInterfaceConfig(netIf);
                String ip = ifConfig.getAddress();
                // Skip interfaces without an assigned address
                if (!ip.equals("0.0.0.0")) {
                    LOGGER.info("Interface " + netIf + ", IP " + ip + ", "
                            + ifConfig.getDescription());
                }
            }
    
            
            // Basic CPU description
            CpuInfo[] cpuInfos = sigar.getCpuInfoList();
            LOGGER.info("Found " + cpuInfos.length + " Cpus");
            // Only the first entry is described, so at least one CPU entry is needed; the socket
            // and core totals it reports cover the whole machine.
            LOGGER.info("Vendor: " + cpuInfos[0].getVendor() + " Model: "
                    + cpuInfos[0].getModel() + ", Sockets: "
                    + cpuInfos[0].getTotalSockets() + ", Cores: "
                    + cpuInfos[0].getTotalCores() + ", Mhz: "
                    + cpuInfos[0].getMhz());
    
            // Memory description
            Mem mem = sigar.getMem();
            // getRam is appended as returned, without the byte-to-MB division applied to the
            // total.
            LOGGER.info("Memory: " + mem.getTotal() / BYTES_TO_MB + "MB RAM :"
                    + mem.getRam() + "MB");
    
            Swap swap = sigar.getSwap();
            LOGGER.info("Swap: " + swap.getTotal() / BYTES_TO_MB
                    + "MB Free Swap :" + swap.getFree() / BYTES_TO_MB + "MB");
            
            } finally {
                // Releases Sigar's native resources even when one of the gathering calls throws.
                sigar.close();
            }
        } catch (UnsatisfiedLinkError e ){
            // Treats a missing native library as a skipped check rather than a failure.
            LOGGER.info("Sigar native library not on path - no test possible");
        }

    }
}
