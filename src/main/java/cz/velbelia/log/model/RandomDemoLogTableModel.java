/*
 * Builds size synthetic records in memory when the model is created, filling the 1161-column log
 * table. Row i sets input i mod 32 as alarm and the next input as sabotage, sets output i mod 128,
 * and gives detector i mod 1000 a random value.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.lib.LogRecord;

import java.util.Date;

public class RandomDemoLogTableModel extends AbstractLogTableModel {

    LogRecord[] logRecords;

    public RandomDemoLogTableModel(int size) {
        logRecords = new LogRecord[size];
        Date startDate = new Date();
        LogRecord rec;
        for (int i = 0; i < logRecords.length; i++) {
            rec = new LogRecord();
            // Row i is i days after creation time; the long literals keep the arithmetic in long,
            // so i × 86,400,000 does not overflow int.
            rec.getDate().setTimeInMillis(startDate.getTime() + i * (24l * 60 * 60 * 1000l));
            rec.getInputsAlarm().set(i % INPUT_COUNT);
            rec.getInputsSabotage().set((i + 1) % INPUT_COUNT);
            rec.getOutputs().set(i % OUTPUT_COUNT);
            rec.getDetectorsAna()[i % DETECTOR_COUNT] = (short) ((Math.random() * 250));
            // The value is random from 0 to 249, and the prealarm bit is set when it is above 100;
            // such rows show the value plus 1000 in the table.
            rec.getDetectorsPrealarm().set(i % DETECTOR_COUNT, rec.getDetectorsAna()[i % DETECTOR_COUNT] > 100);

            logRecords[i] = rec;
        }
    }

    @Override
    public int getRowCount() {
        if (logRecords == null) {
            return 0;
        }
        return logRecords.length;
    }

    @Override
    public LogRecord getLogRecord(int rowIndex) {
        return logRecords[rowIndex];
    }
}
