/*
 * Describes a circuit, a range of detector positions addr1..addr2, with a reference circuit and
 * cyclic and master flags, written as four shorts. check validates the range against the number of
 * detector configs. A master circuit must reference a configured circuit. For a master circuit,
 * each detector in its range must also point into the referenced circuit's range. For circuits
 * that are not master, detectors with their own references get a warning instead.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="circuit")
public class DetectorsSegment extends DescribedBinConfig {
	@Attribute
	private Integer addr1;
	@Attribute 
	private Integer addr2;
	@Attribute(name="ref_circuit")
	private Integer ref_segment; // reference na segment
	@Attribute
	private Boolean flag_cyclic; // cyklické pásmo
	@Attribute
	private Boolean flag_master; // hlavní pásmo
		 			
	{
		addr1 = 0;
		addr2 = 0;
		ref_segment = 0;
		flag_cyclic = false;
		flag_master = false;
	}
	
	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		// Flags pack into one short: bit 0 is cyclic and bit 1 is master, so a cyclic master
		// circuit writes 3.
		int flags = 0;
		if (flag_cyclic)
			flags |= 1;
		if (flag_master)
			flags |= 2;
		out.writeShort(addr1);
		out.writeShort(addr2);
		out.writeShort(ref_segment);
		out.writeShort(flags);
	}
	
	@Override
	public String toString() {
		String text = "";
		if (isDescription())
			text += description;
		return text;
	}
	
	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;
		
		// With 32 detector configs, range 5..40 fails because 40 > 32. The default 0..0 passes
		// this test.
		if (addr2 < addr1 || addr2 > cb.getConfig().detectors.configs.length) {
			cb.error("Config.DetectorsSegment.InvalidRange");
			result = false;
		}
		
		// Master needs a reference and non-master should have none, but only the first case is an
		// error.
		if (flag_master && ref_segment <= 0) {
			cb.error("Config.DetectorsSegment.RefSegmentMustBeSet");
			result = false;
		}
		
		if (!flag_master && ref_segment > 0) {
			cb.warning("Config.DetectorsSegment.RefSegmentShouldNotBeSet");
		}
		
		if (flag_master && ref_segment > 0) {
			// ref_segment is a 1-based position in the segments array; a reference past its end
			// counts as a segment not configured.
			DetectorsSegment[] segments = cb.getConfig().detectors.segments;
			DetectorsSegment ref = ref_segment <= segments.length ? segments[ref_segment-1] : new DetectorsSegment();
			if (ref.addr1 <= 0 || ref.addr2 <= 0) {
				cb.error("Config.DetectorsSegment.RefSegmentNotConfigured");
				result = false;
			}
		}
		
		// The checker's prefix and index are switched to detector entries so that messages below
		// are attributed to individual detectors. The method does not restore them afterwards.
		cb.setRef(cb.getPrefix(),cb.getIndex());
		cb.setPrefix(Prefix.DETECTOR);
		
		// Příznak Reference pásmo
		if (flag_master && ref_segment > 0) {
			DetectorsSegment[] segments = cb.getConfig().detectors.segments;
			// Same lookup as above; a reference past the end gives an empty circuit, so the range
			// test below is skipped.
			DetectorsSegment ref = ref_segment <= segments.length ? segments[ref_segment-1] : new DetectorsSegment();
			if (addr1 > 0) {
				DetectorsConfig[] configs = cb.getConfig().detectors.configs;
				// Positions are 1-based, hence configs[i-1]; the loop also stops at the array end
				// when addr2 is too large.
				for (int i = addr1; i <= addr2 && i <= configs.length; i++) {
					cb.setIndex(i);
					
					// Není nastaven odkaz
					if (configs[i-1].getAddr1() <= 0 || configs[i-1].getAddr2() <= 0) {
						cb.error("Config.DetectorsConfig.InvalidRefRange");
						result = false;
					}
					
					// Odkaz mimo rozsah
					if (ref.addr1 <= 0 || ref.addr2 <= 0)
						continue;
					// Both ends must lie inside the reference: for reference 10..20, detector
					// addresses 12..25 fail because 25 > 20.
					if (configs[i-1].getAddr1() < ref.addr1 || configs[i-1].getAddr1() > ref.addr2 || 
							configs[i-1].getAddr2() < ref.addr1 || configs[i-1].getAddr2() > ref.addr2) {
						cb.error("Config.DetectorsConfig.InvalidRefRange");
						result = false;
					}
						
				}
			}
		}
		
		// Příznak reference není použit
		if ((!flag_master) & (addr1 > 0)) {
			DetectorsConfig[] configs = cb.getConfig().detectors.configs;
			for (int i = addr1; i <= addr2 && i <= configs.length; i++) {
				cb.setIndex(i);
				
				// Only a detector with both addresses at 0 or below is silent; setting either one
				// triggers the warning.
				if (configs[i-1].getAddr1() <= 0 && configs[i-1].getAddr2() <= 0)
					continue;
				cb.warning("Config.DetectorsConfig.RefNotUsed");
			}
		}

		
		return result;
	}

	public Integer getAddr1() {
		return addr1;
	}
	
	public void setAddr1(Integer addr1) {
		this.addr1 = (addr1 == null) ? 0 : addr1;
	}
	
	public Integer getAddr2() {
		return addr2;
	}
	
	public void setAddr2(Integer addr2) {
		this.addr2 = (addr2 == null) ? 0  : addr2;
	}
	
	public Integer getRefSegment() {
		return ref_segment;
	}
	
	public void setRefSegment(Integer ref_segment) {
		this.ref_segment = ref_segment;
	}
	
	public Boolean isFlagCyclic() {
		return flag_cyclic;
	}
	
	public void setFlagCyclic(Boolean flag_cyclic) {
		this.flag_cyclic = flag_cyclic;
	}
	
	public Boolean isFlagMaster() {
		return flag_master;
	}
	
	public void setFlagMaster(Boolean flag_master) {
		this.flag_master = flag_master;
	}
}
