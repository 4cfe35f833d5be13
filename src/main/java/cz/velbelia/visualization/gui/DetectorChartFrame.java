/*
 * Shows detector data in a frame with two tabs on the left edge. The first is the overview chart
 * built by the base frame, where mouse clicks and drags mark detectors in a shared
 * DetectorSelection. The second is a detail tab of per-detector charts with a range text field and
 * a zoom slider. Switching to the detail tab, or pressing Enter in the text field, confirms the
 * selection; this refreshes the text and the detail panel height, while plain selection changes
 * only request an overview repaint. Hovering the overview sends detector hover events to the
 * EventGateway, and paint notices received in propertyChange drive the time axis strip above the
 * controls.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.lib.swing.VTextIcon;
import cz.velbelia.peridect.config.values.Detectors;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.DetectorDetailChart;
import cz.velbelia.visualization.chart.cache.DetectorOverviewTraceLoader;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.chart.tracepainter.DetectorOverviewTracePainter;
import cz.velbelia.visualization.chart.tracepoint.DetectorOverviewTracePoint;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.gui.controller.ChartHoverAdapter;
import cz.velbelia.visualization.gui.controller.DetectorSelectionAdapter;
import cz.velbelia.visualization.gui.controller.DetectorSelectionConfirmedHandler;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.ChartHoverEvent;
import cz.velbelia.visualization.gui.controller.event.DetectorChartHoverEvent;
import cz.velbelia.visualization.util.ChartFormatterUtil;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePainter;
import info.monitorenter.util.Range;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DetectorChartFrame extends AbstractChartFrame implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The Y axis spans 0 to MAX_DETECTORS, one unit per detector row.
	 */
	private static final Range AXIS_Y_RANGE = new Range(0, Detectors.MAX_DETECTORS);
	public static final String PROPERTY_CHART_HOVER = "DetectorChartFrame.ChartHover";

	private final JPanel rootPanel = new JPanel(new BorderLayout());
	/**
	 * Shared by the overview painter, the mouse selection adapter and the detail tab; it is sized
	 * to MAX_DETECTORS, matching the number of entries parseRangeString copies.
	 */
	private final DetectorSelection detectorSelection = new DetectorSelection(Detectors.MAX_DETECTORS);
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final JPanel detailDetectorPanel = new JPanel(new GridLayout(0, 1));

	private final Map<Integer, DetectorDetailChart> chartMap = new HashMap<>();
	/**
	 * The detail chart that most recently reported painting; AxisPanel reads its plot bounds and X
	 * axis, and it stays null until the first such notice.
	 */
	private DetectorDetailChart lastPainterChart;

	private final ValueTranslator<Double> axisYValueTranslator = new ValueTranslator<Double>() {
		@Override
		public Double translate(Double value) {
			// Flips the Y value using the extent MAX_DETECTORS: a value of 1 maps to MAX_DETECTORS
			// and MAX_DETECTORS maps to 1, so the hover code receives a 1-based row number.
			return getAxisYRange().getExtent() + 1 - value;
		}
	};

	private final JPanel axisPanel = new AxisPanel();

	public DetectorChartFrame() {
		super(UIManager.getString("DetectorChartFrame.title"));
		
		// Position and minimum width come from chart properties, falling back to 320, 0 and 300;
		// the minimum height already set is kept.
		int left = ChartProperties.getInstance().getIntProperty("detectorFrame.left", 320);
		int top = ChartProperties.getInstance().getIntProperty("detectorFrame.top", 0);
		setLocation(left, top);

		setMinimumSize(new Dimension(
				ChartProperties.getInstance().getIntProperty("detectorFrame.minWidth", 300), (int) getMinimumSize()
						.getHeight()));
	}
	
	@Override
	protected int getFrameWidth(int defaultWidth) {
    	return ChartProperties.getInstance().getIntProperty("detectorFrame.width", defaultWidth);
    }
    
	@Override
    protected int getFrameHeight(int defaultHeight) {
		return ChartProperties.getInstance().getIntProperty("detectorFrame.height", defaultHeight);
    }
	
	@Override
	protected Range getAxisYRange() {
		return AXIS_Y_RANGE;
	}

	@Override
	protected ITracePainter<?> getTracePainter(Chart2D chart) {
		return new DetectorOverviewTracePainter(chart, detectorSelection);
	}

	@Override
	protected TraceLoader getTraceLoader(ITrace2D trace) {
		return new DetectorOverviewTraceLoader(trace);
	}

	@Override
	protected JComponent createComponent() {
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

		final int rotateHint = 1;
		// The tab titles are drawn as rotated text icons because the tabs sit on the left edge;
		// addTab gets a null title so only the icon shows.
		VTextIcon overviewTabIcon = new VTextIcon(tabbedPane,
				UIManager.getString("DetectorChartFrame.overviewTab.title"), rotateHint);
		VTextIcon detailTabIcon = new VTextIcon(tabbedPane,
				UIManager.getString("DetectorChartFrame.detailTab.title"), rotateHint);

		tabbedPane.addTab(null, overviewTabIcon, super.createComponent());
		tabbedPane.addTab(null, detailTabIcon, createDetectorDetailPanel());
		// Registered after both tabs exist; selecting tab 1, the detail tab, fires the confirm
		// event so the detail view and range text follow the current overview selection.
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedIndex() == 1) {
					detectorSelection.confirm();
				}
			}
		});

		return tabbedPane;
	}

	@Override
	protected Chart2D createChart() {
		Chart2D detectorOverviewChart = super.createChart();

		// One adapter receives both click and drag events and writes them into detectorSelection.
		MouseAdapter detectorSelectionAdapter = new DetectorSelectionAdapter(detectorSelection);

		detectorOverviewChart.addMouseListener(detectorSelectionAdapter);
		detectorOverviewChart.addMouseMotionListener(detectorSelectionAdapter);

		// Each selection change sets the overview chart's repaint request so the painter redraws
		// the highlighted rows.
		detectorSelection.addPropertyChangeListener(DetectorSelection.PROPERTY_SELECTION_CHANGED,
				new DetectorSelection.ChartRepaintHandler(detectorOverviewChart));

		return detectorOverviewChart;
	}

	protected JComponent createDetectorDetailPanel() {
		// The confirm event is also handed to DetectorSelectionConfirmedHandler with this frame,
		// which exposes chartMap and detailDetectorPanel through its getters.
		detectorSelection.addPropertyChangeListener(DetectorSelection.PROPERTY_SELECTION_CONFIRMED,
				new DetectorSelectionConfirmedHandler(this));

		// The slider value is the height in pixels of one detector row in the detail panel; its
		// limits and start value come from properties, defaulting to 100, 256 and 125.
		int minValue = ChartProperties.getInstance().getIntProperty("detectorFrame.detailChart.zoom.minValue", 100);
		int maxValue = ChartProperties.getInstance().getIntProperty("detectorFrame.detailChart.zoom.maxValue", 256);
		int defaultValue = ChartProperties.getInstance().getIntProperty("detectorFrame.detailChart.zoom.defaultValue", 125);

		final JSlider zoomSlider = new JSlider(minValue, maxValue, defaultValue);
		zoomSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				setDetailDetectorHeight(zoomSlider.getValue());
			}
		});

		final JTextField selectionTextField = new JTextField(10);
		// On confirmation the field shows the selection as a range string, and the panel height is
		// recomputed for the current number of rows.
		detectorSelection.addPropertyChangeListener(DetectorSelection.PROPERTY_SELECTION_CONFIRMED, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				selectionTextField.setText(detectorSelection.toRangeString());
				setDetailDetectorHeight(zoomSlider.getValue());
			}
		});

		// Enter parses the typed ranges into the selection, which confirms it and so rewrites the
		// field through the listener above.
		selectionTextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				detectorSelection.parseRangeString(selectionTextField.getText());
			}
		});

		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.add(selectionTextField, BorderLayout.CENTER);
		controlPanel.add(zoomSlider, BorderLayout.EAST);
		controlPanel.add(axisPanel, BorderLayout.NORTH);

		JPanel detectorContainerPanel = new JPanel(new BorderLayout());
		// Placing the grid at NORTH keeps it at its preferred height instead of stretching it to
		// the viewport, so the slider-derived height controls the scrolling.
		detectorContainerPanel.add(detailDetectorPanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(detectorContainerPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		rootPanel.add(scrollPane);
		rootPanel.add(controlPanel, BorderLayout.SOUTH);

		return rootPanel;
	}

	/**
	 * Fixes the grid at row height times row count, e.g. 125 px with 4 charts gives 500 px; width
	 * 0 leaves the width to the layout, and revalidate makes the scroll pane pick up the new size.
	 */
	private void setDetailDetectorHeight(int height) {
		Dimension size = new Dimension(0, height * detailDetectorPanel.getComponentCount());
		detailDetectorPanel.setPreferredSize(size);
		detailDetectorPanel.setMinimumSize(size);
		detailDetectorPanel.setMaximumSize(size);
		detailDetectorPanel.revalidate();
	}

	@Override
	protected int getTraceHeight() {
		return 1000;
	}

	@Override
	protected int getContentHeight() {
		// The height of the first tab's component, the overview chart panel.
		return tabbedPane.getComponent(0).getHeight();
	}

	@Override
	protected ValueTranslator<Double> getAxisYValueTranslator() {
		return axisYValueTranslator;
	}

	@Override
	public AbstractChartFrame create() {
		super.create();

		ChartHoverAdapter<?> chartHoverAdapter = new ChartHoverAdapter<DetectorOverviewTracePoint>(getChart(),
				getTrace(), axisYValueTranslator) {

			@Override
			protected void chartHoverEvent(DetectorOverviewTracePoint tracePoint, double y) {
				// The hover Y arrives already translated, so (int) y is a 1-based row; e.g. 3.7
				// becomes row 3 and reads element 2 of the above-limit and analog arrays.
				int index = (int) y;
				ChartHoverEvent chartHoverEvent = new DetectorChartHoverEvent(tracePoint.getX(), index,
						tracePoint.getAboveLimit()[index - 1], tracePoint.getAnalogValue()[index - 1]);
				forwardChartHoverEvent(PROPERTY_CHART_HOVER, chartHoverEvent);
			}
		};

		// Hover events go to the EventGateway, and the adapter listens on the overview chart for
		// both clicks and motion.
		chartHoverAdapter.addPropertyChangeListener(EventGateway.getInstance());

		getChart().addMouseListener(chartHoverAdapter);
		getChart().addMouseMotionListener(chartHoverAdapter);

		return this;
	}

	@Override
	protected int getAxisYTickCount() {
		return 51;
	}

	public Map<Integer, DetectorDetailChart> getChartMap() {
		return chartMap;
	}

	public JPanel getDetailDetectorPanel() {
		return detailDetectorPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A paint notice records the chart that painted and repaints the axis strip so it follows
		// that chart's geometry; every other property goes to the base frame.
		if ("DetectorDetailChart.PROPERTY_PAINT_COMPONENT".equals(evt.getPropertyName())) {
			lastPainterChart = (DetectorDetailChart) evt.getSource();
			axisPanel.repaint();
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * Strip above the selection field that draws a time axis for the detail charts from the plot
	 * bounds and X axis of lastPainterChart.
	 */
	private final class AxisPanel extends JPanel {
		
		private static final long serialVersionUID = 1L;
		private static final int TOP_EDGE = 5;
		
		public AxisPanel() {
			// A preferred width of 0 is enough because BorderLayout.NORTH stretches the panel
			// across; 30 px leaves room for a tick and one line of label.
			setPreferredSize(new Dimension(0, 30));
			setBorder(new EtchedBorder());
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Nothing is drawn until a detail chart exists and has painted at least once.
			if (chartMap.isEmpty() || lastPainterChart == null)
				return;

			setBackground(lastPainterChart.getBackground());

			g.setFont(getTitleFont());
			paintBaseLine(g);
			// Two ticks are drawn, at the plot's left edge and at its midpoint; e.g. start 40 and
			// end 440 put them at 40 and 240.
			paintTick(g, lastPainterChart.getXChartStart());
			paintTick(g, (lastPainterChart.getXChartStart() + lastPainterChart.getXChartEnd()) / 2);
		}

		private void paintBaseLine(Graphics g) {
			// The baseline runs one pixel past each plot edge, at TOP_EDGE.
			g.drawLine(lastPainterChart.getXChartStart() - 1, TOP_EDGE, lastPainterChart.getXChartEnd() + 1, TOP_EDGE);
		}

		private void paintTick(Graphics g, int x) {
			// The tick sits one pixel right of x and is 2 px tall; the label is the X axis value
			// at pixel x formatted as a date, with its baseline one font height below TOP_EDGE.
			g.drawLine(x + 1, TOP_EDGE, x + 1, TOP_EDGE + 2);
			String tickLabel = ChartFormatterUtil.formatAbsoluteDate(lastPainterChart.getAxisX().translatePxToValue(x));
			g.drawString(tickLabel, x + 1, TOP_EDGE + g.getFontMetrics().getHeight());
		}

		private Font getTitleFont() {
			return UIManager.getDefaults().getFont("Label.font").deriveFont(10f);
		}
	}
}
