/*
 * Holds one detector's settings from a config element and writes them as six short values: two
 * addresses, the prealarm window, the pre_act value, the alarm window and a trailing zero. check
 * validates the windows and then looks the detector up in the whole configuration reached through
 * the checker. A detector may lie in at most one segment. It should belong to at least one
 * prealarm or alarm aggregation.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="config")
public class DetectorsConfig extends BinConfig {
	@Attribute
	private Integer addr1;
	@Attribute 
	private Integer addr2;
	@Attribute 
	private Float tw_prealarm;
	@Attribute 
	private Integer pre_act;

	@Attribute
	private Float tw_alarm;

	{
		addr1 = 0;
		addr2 = 0;
		tw_prealarm = (float) 0.0;
		pre_act = 0;
		tw_alarm = (float) 0.0;
	}

	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		writeAddr1(out);
		writeAddr2(out);
		writeTwPrealarm(out);
		writePreAct(out);
		writeTwAlarm(out);
		out.writeShort(0);
	}
	
	/**
	 * Negative values are written as 0, and the same rule applies to the other writers below; a
	 * null field would fail on unboxing.
	 */
	private void writeAddr1(LEDataOutputStream out) throws IOException {
		if (addr1 >= 0)
			out.writeShort(addr1);
		else
			out.writeShort(0);
	}
	
	private void writeAddr2(LEDataOutputStream out) throws IOException {
		if (addr2 >= 0)
			out.writeShort(addr2);
		else
			out.writeShort(0);
	}
	
	private void writeTwPrealarm(LEDataOutputStream out) throws IOException {
		// Time windows are stored in tenths: 1.25 becomes 12.5, which Math.round turns into 13.
		if (tw_prealarm >= 0)
			out.writeShort(Math.round(tw_prealarm*10));
		else
			out.writeShort(0);
	}
	
	private void writePreAct(LEDataOutputStream out) throws IOException {
		if (pre_act >= 0)
			out.writeShort(pre_act);
		else
			out.writeShort(0);
	}
	
	private void writeTwAlarm(LEDataOutputStream out) throws IOException {
		if (tw_alarm >= 0)
			out.writeShort(Math.round(tw_alarm*10));
		else
			out.writeShort(0);
	}

	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;
		
		// Zero counts as invalid too, so the default windows of 0.0 always fail until they are
		// set.
		if (tw_alarm == null || tw_alarm <= 0) {
			cb.error("Config.DetectorsConfig.InvalidAlarmWindow");
			result = false;
		}
		if (tw_prealarm == null || tw_prealarm <= 0) {
			cb.error("Config.DetectorsConfig.InvalidPrealarmWindow");
			result = false;
		}
		// The detector's position comes from the checker's current index, so check relies on the
		// caller having set that index for this entry.
		int dsid = cb.getIndex();
		int segcount = 0;
		for (DetectorsSegment dsseg : cb.getConfig().detectors.segments) {
			// Segment bounds are inclusive: a segment 5..10 covers detectors 5 through 10. Being
			// in no segment is allowed; only overlap is an error.
			if (dsid >= dsseg.getAddr1() && dsid <= dsseg.getAddr2())
				segcount++;
		}
		if (segcount > 1) {
			cb.error("Config.DetectorsConfig.MultipleSegments");
			result = false;
		}
		int aggcount = 0;
		for (DetectorsAgregate da : cb.getConfig().detectors.agregatePrealarm) {
			// Aggregations whose first or last value is 0 or below are treated as unused and
			// skipped.
			if (da.getFirst()>0 && da.getLast()>0 && dsid <= da.getLast() && dsid >= da.getFirst())
				aggcount++;
		}
		for (DetectorsAgregate da : cb.getConfig().detectors.agregateAlarm1) {
			if (da.getFirst()>0 && da.getLast()>0 && dsid <= da.getLast() && dsid >= da.getFirst())
				aggcount++;
		}
		for (DetectorsAgregate da : cb.getConfig().detectors.agregateAlarm2) {
			if (da.getFirst()>0 && da.getLast()>0 && dsid <= da.getLast() && dsid >= da.getFirst())
				aggcount++;
		}
		// Missing aggregation only warns and leaves result unchanged.
		if (aggcount==0)
			cb.warning("Config.DetectorsConfig.NotInAgregation");
		
		return result;
	}

	public Integer getAddr1() {
		return addr1;
	}
	
	public void setAddr1(Integer addr1) {
		// Null is stored as 0 so that the writers and checks can unbox the value; the other
		// setters do the same.
		this.addr1 = (addr1 == null) ? 0 : addr1;
	}
	
	public Integer getAddr2() {
		return addr2;
	}
	
	public void setAddr2(Integer addr2) {
		this.addr2 = (addr2 == null) ? 0  : addr2;
	}
	
	public Float getTwPrealarm() {
		return tw_prealarm;
	}
	
	public void setTwPrealarm(Float tw_prealarm) {
		this.tw_prealarm = (tw_prealarm == null) ? 0 : tw_prealarm;
	}
	
	public Integer getPreAct() {
		return pre_act;
	}
	
	public void setPreAct(Integer pre_act) {
		this.pre_act  = (pre_act == null) ? 0 : pre_act;
	}
	
	public Float getTwAlarm() {
		return tw_alarm;
	}
	
	public void setTwAlarm(Float tw_alarm) {
		this.tw_alarm = (tw_alarm == null) ? 0 : tw_alarm;
	}
}
