/*
 * Holds five poll intervals, each 500 by default, and writes them as ints in the order lm1, lm2,
 * modbus_rtu, modbus_tcp, eval. check compares the two LM intervals with each other and warns when
 * eval exceeds any interval. It only emits notices or warnings, and its result is always true.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "pollInterval")
public class InterfacePollInterval extends BinConfig {
	@Attribute
	private Integer lm1;
	@Attribute
	private Integer lm2;
	@Attribute
	private Integer modbus_rtu;
	@Attribute
	private Integer modbus_tcp;
	@Attribute
	private Integer eval;

	{
		modbus_tcp = 500;
		modbus_rtu = 500;
		lm2 = 500;
		lm1 = 500;
		eval = 500;
	}

	@Override
	public void writeTo(LEDataOutputStream os) throws IOException {
		os.writeInt(lm1);
		os.writeInt(lm2);
		os.writeInt(modbus_rtu);
		os.writeInt(modbus_tcp);
		os.writeInt(eval);
	}

	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;

		// Unboxing fails if lm1 or lm2 is null.
		int interval1 = lm1;
		int interval2 = lm2;
		// Gives a notice when neither value divides the other, e.g. 300 and 500. Values 500 and
		// 1000, or 0 and 500, get the notSame notice instead.
		if (interval1 != 0 && interval2 != 0 && interval1 / interval2 * interval2 != interval1 && interval2 / interval1 * interval1 != interval2) {
			cb.notice("Config.Interfaces.pollInterval.lm.notMultiple");
		}
		else if (interval1 != interval2) {
			cb.notice("Config.Interfaces.pollInterval.lm.notSame");
		}
		
		// eval 600 with modbus_tcp 500 triggers this warning; equal values do not.
		if (eval > lm1 || eval > lm2 || eval > modbus_rtu || eval > modbus_tcp) {
			cb.warning("Config.Interfaces.pollInterval.tooLong");
		}

		return result;
	}

	public Integer getLm1() {
		return lm1;
	}
	
	public void setLm1(Integer lm1) {
		// Null is stored as given here and in the other setters, and check would then fail on
		// unboxing.
		this.lm1 = lm1;
	}

	public Integer getLm2() {
		return lm2;
	}
	
	public void setLm2(Integer lm2) {
		this.lm2 = lm2;
	}
	
	public Integer getModbus_rtu() {
		return modbus_rtu;
	}

	public void setModbus_rtu(Integer modbus_rtu) {
		this.modbus_rtu = modbus_rtu;
	}

	public Integer getModbus_tcp() {
		return modbus_tcp;
	}
	
	public void setModbus_tcp(Integer modbus_tcp) {
		this.modbus_tcp = modbus_tcp;
	}
	
	public Integer getEval() {
		return eval;
	}
	
	public void setEval(Integer eval) {
		this.eval = eval;
	}

}
