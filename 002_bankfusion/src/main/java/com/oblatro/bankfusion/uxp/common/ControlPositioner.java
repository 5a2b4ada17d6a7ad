package com.oblatro.bankfusion.uxp.common;

import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class used for the positioning of the controls on the UX framework form.
 */
public class ControlPositioner {

    /**
     * The Constant DIALOGUNIT.
     */
    private final static String DIALOGUNIT = "dlu";
    private final static String DIALOGUNIT_SHORTFORMAT = "d";

    /**
     * The Constant PIXEL.
     */
    private final static String PIXEL = "px";
    private final static int RULER_WIDTH = 20;
    /**
     * The Constant BORDER_WIDTH.
     */
    private final static int BORDER_WIDTH = 10;
    private final static int HEADER_HEIGHT = 23;

    /**
     * The dimensions of the column handlers are added to the list 'columnHandlers.
     */
    private final ArrayList<Point> columnHandlers = new ArrayList<>();
    /**
     * The dimensions of the row handlers are added to the list 'rowHandlers.
     */
    private final ArrayList<Point> rowHandlers = new ArrayList<>();

    private static final transient Log LOG = LogFactory.getLog(ControlPositioner.class.getName());

    /**
     * Builds handlers from sample column and row specs.
     * 
     * @param args
     *            not used
     */
    public static void main(final String[] args) {
        final ControlPositioner controlPositioner = new ControlPositioner();
        // Neither spec starts with "f:", so both are parsed as space-separated short format. The
        // first column gives 10 + (-10) + 20 = 20, and the next ones give 30, 109 and 129.
        final String colSpec = "-10 10 79 20 79 20 79 20 79 20 80 20 79 20 79 20 79 20 79 20 15078";
        final String rowSpec = "10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 23 10 15551";
        controlPositioner.createColumnAndRowHandlers(colSpec, rowSpec, true);
    }

    /**
     * Receives colSpec and rowSpec of the mockup file and fills the arrays columnHandlers and
     * rowHandlers with the provided values for said specs.
     * 
     * @param colSpec
     *            decide the top left pos of each column in the grid
     * @param rowSpec
     *            decide the top left pox of each row in the grid
     * @param hasHeader
     *            decide if there is a header in row spec or not.
     */
    public void createColumnAndRowHandlers(final String colSpec, final String rowSpec, final Boolean hasHeader) {

        // A null hasHeader counts as no header.
        boolean headerPresent = ((hasHeader != null) ? hasHeader.booleanValue() : false);

        // Only colSpec is checked for the "f:" prefix, and rowSpec is parsed in the same format as
        // colSpec.
        if (!isShortFormat(colSpec)) {
            this.createColumnSpecs(colSpec, false);
            this.createRowSpecs(rowSpec, headerPresent, false);
        } else {
            this.createColumnSpecs(colSpec, true);
            this.createRowSpecs(rowSpec, headerPresent, true);
        }

    }

    private boolean isShortFormat(final String colSpec) {
        if (colSpec.startsWith("f:")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills the table with the row's top left positions according the rowspec.
     * 
     * @param rowSpec
     *            the vertical location info for the control grid
     * @param headerPresent
     *            decide if there is a header in row spec or not.
     * @param isShortFormat
     *            by default the Xaml row spec is in another format where only the size is
     *            considered
     */
    private void createRowSpecs(final String rowSpec, final boolean headerPresent, final boolean isShortFormat) {

        // Handler 0 is always at y = 20, and with a header handler 1 is at 43. Each token then
        // adds its size to the running sum. For "10 23" with a header this gives 20, 43, 53, 76;
        // without a header it gives 20, 30, 53.
        int rowCount = 0;
        int locationYSum = 20;
        final Point firstRow = new Point(0, RULER_WIDTH);
        this.rowHandlers.add(firstRow);
        rowCount++;
        if(headerPresent) {
        final Point headerRow = new Point(0, locationYSum + HEADER_HEIGHT);
        this.rowHandlers.add(headerRow);
        rowCount++;
        locationYSum = locationYSum + HEADER_HEIGHT;
        }
        StringTokenizer rows = null;
        if (isShortFormat) {
            rows = new StringTokenizer(rowSpec, " ");
        } else {
            rows = new StringTokenizer(rowSpec, ",");
        }
        // In long format the first token loses two leading characters and later tokens lose three.
        // A size that is not an integer throws NumberFormatException.
        int iterYCount = 0;
        while (rows.hasMoreTokens()) {
            iterYCount++;

            String size;
            final String token = rows.nextToken();
            final String unit = determineUnit(isShortFormat, token);

            int locationY;
            if (iterYCount > 1) {
                if (isShortFormat) {
                    size = token.substring(0, token.length() - unit.length());
                } else {
                    size = token.substring(3, token.length() - unit.length());
                }

                locationY = Integer.valueOf(size);
            } else {
                if (isShortFormat) {
                    size = token.substring(0, token.length() - unit.length());
                } else {
                    size = token.substring(2, token.length() - unit.length());
                }

                locationY = Integer.valueOf(size);
            }
            locationYSum = locationYSum + locationY;
            final Point rowYPoint = new Point(0, locationYSum);
            // On a fresh instance rowCount equals the list size, so this appends. Handlers are
            // never cleared, so a second build on the same instance inserts the new points among
            // the old ones.
            this.rowHandlers.add(rowCount, rowYPoint);
            rowCount++;

        }
    }

    /**
     * Determines the unit suffix of a spec token; pixel values in short format have no suffix.
     */
    private String determineUnit(final boolean isShortFormat, final String token) {
        String unit = null;
        // In short format only a trailing "d" is treated as a unit and stripped, and the number is
        // used as pixels without conversion. In long format any suffix other than "px" is taken as
        // "dlu", and three characters are stripped.
        if (isShortFormat) {        	
        	unit = token.substring(token.length() - 1, token.length());
        	if(!unit.equals(DIALOGUNIT_SHORTFORMAT))
        		unit= PIXEL;
            if (unit.equals(PIXEL)) {
                unit = "";
            }
        } else {
            unit = token.substring(token.length() - 2, token.length());
            if (!unit.equals(PIXEL)) {
                unit = DIALOGUNIT;
            }
        }
        return unit;

    }

    /**
     * Fills the table with the columns left positions according the colspec.
     * 
     * @param colSpec
     *            decide the top left pos of each column in the grid
     * @param isShortFormat
     *            by default the Xaml col spec is in another format where only the size is
     *            considered
     */
    private void createColumnSpecs(final String colSpec, final boolean isShortFormat) {
        int columnCount = 0;
        int locationXSum = 0;
        String size = null;
        StringTokenizer cols = null;
        if (isShortFormat) {
            cols = new StringTokenizer(colSpec, " ");
        } else {
            cols = new StringTokenizer(colSpec, ",");
        }
        while (cols.hasMoreTokens()) {
            final String token = cols.nextToken();
            final String unit = determineUnit(isShortFormat, token);
            ++columnCount;

            int locationX;
            if (columnCount > 1) {
                if (isShortFormat) {
                    size = token.substring(0, token.length() - unit.length());
                } else {
                    size = token.substring(3, token.length() - unit.length());
                }

                locationX = Integer.valueOf(size);
            } else {
                if (isShortFormat) {
                    size = token.substring(0, token.length() - unit.length());
                } else {
                    size = token.substring(2, token.length() - unit.length());
                }

                // Only the first column is offset by the border and the ruler, so its size shifts
                // x away from 30 rather than giving a width.
                locationX = BORDER_WIDTH + Integer.valueOf(size) + RULER_WIDTH;
            }
            locationXSum = locationXSum + locationX;
            final Point columnXPoint = new Point(locationXSum, 0);
            this.columnHandlers.add(columnCount - 1, columnXPoint);
        }
    }

    /**
     * Gets the pixel values according to the grid and the positioning info.
     * 
     * @param partProps
     *            the properties of a control part
     * @param uiControl
     *            The control which is going to be inserted into the form.
     */
    public void addPositionAndSpan(final Hashtable<String, Object> partProps, final IUIControl uiControl) {

        // Without "141" the control is left unpositioned. When "141" is present, "142" must be
        // present too. Width and height count cells and default to 1.
        final Integer xCellInteger = (Integer) partProps.get("141");
        if (xCellInteger == null) {
            return;
        }
        final int xCell = xCellInteger.intValue();
        final int yCell = ((Integer) partProps.get("142")).intValue();

        int width = 1;
        int height = 1;
        final Integer widthInt = (Integer) partProps.get("143");
        if (widthInt != null) {
            width = widthInt;
        }
        final Integer heightInt = (Integer) partProps.get("144");
        if (heightInt != null) {
            height = heightInt;
        }

        if ((this.columnHandlers != null) && (this.rowHandlers != null)) {
            setPositionAndSpanToControl(xCell, yCell, width, height, uiControl);

        }

    }
    
    private void setPositionAndSpanToControl ( int xCell, int yCell, int width, int height, IUIControl uiControl ){
        int locationX = RULER_WIDTH;
        int locationY = RULER_WIDTH;
        int locationWidth = 0;
        int locationHeight = 0;

        // Column handlers are indexed from xCell - 2, so xCell 2 maps to column 0. Below 2 the
        // left edge stays at 20, and because indexOf(null) is -1 the right edge is column width -
        // 1.
        final Point leftPart = getLeftPart(xCell);
        if (leftPart != null) {
            locationX = leftPart.x;
        }
        // yCell indexes rows directly and must not be negative, because the height is taken from
        // topPart.
        final Point topPart = getTopPart(yCell);
        if (topPart != null) {
            locationY = topPart.y;
        }

        // On the sample columns, xCell 2 with width 1 gives left 20 and width 10.
        final Point rightPart = getRightPart(leftPart, width);
        locationWidth = rightPart.x - locationX;

        // With rows 20, 43, 53, 76, yCell 2 with height 1 gives top 53 and height 23.
        final Point bottomPart = getBottomPart(topPart, height);
        locationHeight = bottomPart.y - topPart.y;

        uiControl.getPixelInformation().setTop(locationY);
        uiControl.getPixelInformation().setLeft(locationX);
        uiControl.getPixelInformation().setHeight(locationHeight);
        uiControl.getPixelInformation().setWidth(locationWidth);
        LOG.debug("Control Id = " + uiControl.getId());
    }

    /**
     * Gets the bottom most part of grid (parent panel) to place it inside.
     * 
     * @param topPart
     *            the top-left point for the current control.
     * @param height
     *            the number of rows spanned by the current control.
     * @return the bottommost point which matches 'topPart' point and 'height' value.
     */
    private Point getBottomPart(final Point topPart, final int height) {
        // indexOf uses Point.equals, so two handlers at the same coordinate resolve to the first
        // one. The index plus the span must stay within the list.
        final int index = this.rowHandlers.indexOf(topPart) + height;
        return this.rowHandlers.get(index);
    }

    /**
     * Gets the rightmost part of grid (parent panel) to place it inside.
     * 
     * @param leftPart
     *            the top-left point for the current control.
     * @param width
     *            the number of columns spanned by the current control.
     * @return the rightmost point which matches 'leftPart' point and 'width' value.
     */
    private Point getRightPart(final Point leftPart, final int width) {
        // Same rule as the rows: equal points resolve to the first column, and the index plus
        // width must stay in range.
        final int index = this.columnHandlers.indexOf(leftPart) + width;
        return this.columnHandlers.get(index);
    }

    /**
     * Gets the top-most part of grid (parent panel) to place it inside.
     * 
     * @param yCell
     *            numeric value expressing the relative position of the control (part) over the
     *            vertical axis (0, 1, 2...).
     * @return the top-most point for the current control.
     */

    private Point getTopPart(final int yCell) {
        if (yCell >= 0) {
            return this.rowHandlers.get(yCell);
        }
        return null;
    }

    /**
     * Gets the left-most part of grid (parent panel) to place it inside.
     * 
     * @param xCell
     *            numeric value expressing the relative position of the control (part) over the
     *            horizontal axis (0, 1, 2...).
     * @return the left-most point for the current control.
     */

    private Point getLeftPart(final int xCell) {
        if ((xCell - 2) >= 0) {
            return this.columnHandlers.get(xCell - 2);
        }
        return null;
    }

    public ArrayList<Point> getColumnHandlers() {
        return columnHandlers;
    }

    public ArrayList<Point> getRowHandlers() {
        return rowHandlers;
    }
}
