package cz.velbelia.peridect.gui;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DSConfig;
import cz.velbelia.peridect.config.values.DSConfig.DSState;
import cz.velbelia.peridect.config.values.LMDSConfig;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.peridect.lib.lm.DSConfigData;
import cz.velbelia.peridect.lib.lm.DSInfo;
import cz.velbelia.peridect.lib.lm.DSInfoArray;
import cz.velbelia.peridect.lib.lm.Message;
import cz.velbelia.peridect.lib.lm.MessageDSConfig;
import cz.velbelia.peridect.lib.lm.MessageDSInfoRequest;
import cz.velbelia.peridect.lib.lm.MessageDSInfoResponse;
import cz.velbelia.peridect.lib.lm.MessageRestart;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Modal dialog that reads the DS list of line module lm into the config (READ_DS), or writes the
 * changed addresses and options of that list to the line module and reads it back (WRITE_DS).
 * Closes with OK when the line module confirmed everything.
 */
public class DialogLMConfigCommunicationProgress extends DialogProgress {

    public static enum Command {
        READ_DS, WRITE_DS
    }

    private final Command command;
    private final Worker worker;

    /**
     * @param parent Parent {@link java.awt.Component}
     * @param lm line module 1 or 2
     * @param command what to do
     */
    public DialogLMConfigCommunicationProgress(Component parent, int lm, Command command) {
        super(parent, "DialogLMConfigCommunicationProgress.title");
        setDialogCaption(UIManager.getString("DialogProgress.jCaptionLabel.text"));
        this.command = command;
        this.worker = new Worker(lm) {
            @Override
            void progress(String textKey, int pos, int max) {
                updateProgressText(UIManager.getString(textKey));
                updateProgressBar(pos, max);
            }
        };
    }

    @Override
    public void run() {
        String failure = UIManager.getString("DialogLMConfigCommunicationProgress.Progress.Failed");
        try {
            if (command == Command.READ_DS) {
                worker.readDS();
                closeDialog();
                return;
            }
            List<Long> notConfirmed = worker.writeDS();
            if (notConfirmed.isEmpty()) {
                closeDialog();
                return;
            }
            failure = MessageFormat.format(UIManager.getString("DialogLMConfigCommunicationProgress.Progress.NotConfirmed"), notConfirmed.toString());
        } catch (Exception ex) {
            Logger.getLogger(DialogLMConfigCommunicationProgress.class.getName()).log(Level.SEVERE, null, ex);
        }
        updateProgressText("<html><span style='color:red'><b>" + failure);
        updateButton(UIManager.getString("Common.close"));
    }

    /**
     * Stops the job after the current request.
     */
    @Override
    public void cancel() {
        worker.cancelled = true;
        WebAppProvider.getDefaultWebApp().cancelRequest();
    }

    /**
     * The talk with the line module over WebApp.sendDataLM; works on
     * ConfigProvider.getDefaultConfig().lmDsConfig[lm-1].
     */
    static class Worker {

        /** DS_INFO replies read at most before the list counts as unreadable. */
        private static final int MAX_INFO_REPLIES = 40;

        private final int lm;
        volatile boolean cancelled = false;

        Worker(int lm) {
            this.lm = lm;
        }

        /** Reports a step: a UIManager key and pos of max (max 0: unknown). */
        void progress(String textKey, int pos, int max) {
        }

        /** The RS485 address of the line module: its global value 0. */
        private int lmAddress() {
            return ConfigProvider.getDefaultConfig().lmConfig[lm - 1].globalValues[0];
        }

        private byte[] send(Message message) throws Exception {
            if (cancelled) {
                throw new InterruptedException("Cancelled");
            }
            return WebAppProvider.getDefaultWebApp().sendDataLM(lm, message.compose());
        }

        /**
         * Reads DS_INFO until every DS has sent its record, then puts each DS found in the row of
         * its slot (address = slot + 1) and clears the other rows. A DS that was in the list
         * before is WAS_IS, a new one WASNT_IS.
         *
         * @return the number of DS found
         */
        int readDS() throws Exception {
            DSInfoArray infos = new DSInfoArray();
            int replies = 0;
            do {
                if (replies == MAX_INFO_REPLIES) {
                    throw new Exception("DS list incomplete after " + replies + " replies");
                }
                progress("DialogLMConfigCommunicationProgress.Progress.ReadDS", replies++, 16);
                infos.feed(new MessageDSInfoResponse(send(new MessageDSInfoRequest(lmAddress()))).getDSData());
            } while (!infos.isDone());

            LMDSConfig list = ConfigProvider.getDefaultConfig().lmDsConfig[lm - 1];
            Set<Long> before = new HashSet<>();
            for (DSConfig ds : list.ds) {
                before.add(ds.getSn());
            }
            int found = 0;
            for (int i = 0; i < list.ds.length; i++) {
                DSInfo info = infos.getDSInfo(i);
                DSConfig ds = list.ds[i];
                boolean present = info.isValid();
                ds.setSn(present ? info.getSerialNumber() : 0);
                ds.setAddress(present ? i + 1 : 0);
                ds.setOption1(present ? info.getOption1() : 0);
                ds.setOption2(present ? info.getOption2() : 0);
                ds.setState(!present ? DSState.WASNT_ISNT : before.contains(ds.getSn()) ? DSState.WAS_IS : DSState.WASNT_IS);
                ds.setAddressChanged(false);
                ds.setOptionChanged(false);
                found += present ? 1 : 0;
            }
            return found;
        }

        /**
         * Sends the changed address and options of every listed DS (8 records per DS_CONFIG;
         * address and options are separate records), restarts the line module and reads the list
         * back. A DS whose new values did not come back is marked FAIL.
         *
         * @return the serial numbers the line module did not confirm
         */
        List<Long> writeDS() throws Exception {
            List<DSConfig> changed = new ArrayList<>();
            List<DSConfigData> records = new ArrayList<>();
            for (DSConfig ds : ConfigProvider.getDefaultConfig().lmDsConfig[lm - 1].ds) {
                if (ds.getSn() <= 0 || !(ds.isAddressChanged() || ds.isOptionChanged())) {
                    continue;
                }
                DSConfig wanted = new DSConfig();
                wanted.setSn(ds.getSn());
                wanted.setAddress(ds.getAddress());
                wanted.setOption1(ds.getOption1());
                wanted.setOption2(ds.getOption2());
                wanted.setAddressChanged(ds.isAddressChanged());
                wanted.setOptionChanged(ds.isOptionChanged());
                changed.add(wanted);
                if (ds.isAddressChanged()) {
                    DSConfigData record = new DSConfigData();
                    record.setSerialNumber(ds.getSn());
                    record.setAddress(ds.getAddress());
                    records.add(record);
                }
                if (ds.isOptionChanged()) {
                    DSConfigData record = new DSConfigData();
                    record.setSerialNumber(ds.getSn());
                    record.setOptions(ds.getOption1(), ds.getOption2());
                    records.add(record);
                }
            }
            if (!records.isEmpty()) {
                MessageDSConfig message = new MessageDSConfig(lmAddress());
                for (int i = 0; i < records.size(); i += 8) {
                    progress("DialogLMConfigCommunicationProgress.Progress.WriteDS", i, records.size());
                    message.clear();
                    for (int j = 0; j < 8 && i + j < records.size(); j++) {
                        System.arraycopy(records.get(i + j).getData(), 0, message.getDSData(j).getData(), 0, 8);
                    }
                    new Message(send(message));
                }
                progress("DialogLMConfigCommunicationProgress.Progress.Restart", 0, 0);
                new Message(send(new MessageRestart(lmAddress())));
            }
            readDS();

            List<Long> notConfirmed = new ArrayList<>();
            for (DSConfig wanted : changed) {
                DSConfig found = null;
                for (DSConfig ds : ConfigProvider.getDefaultConfig().lmDsConfig[lm - 1].ds) {
                    if (ds.getSn() == wanted.getSn()) {
                        found = ds;
                    }
                }
                boolean confirmed = found != null
                        && (!wanted.isAddressChanged() || found.getAddress() == wanted.getAddress())
                        && (!wanted.isOptionChanged() || found.getOption1() == wanted.getOption1() && found.getOption2() == wanted.getOption2());
                if (!confirmed) {
                    notConfirmed.add(wanted.getSn());
                    if (found != null) {
                        found.setState(DSState.FAIL);
                    }
                }
            }
            return notConfirmed;
        }
    }
}
