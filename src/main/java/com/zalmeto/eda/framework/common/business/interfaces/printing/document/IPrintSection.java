package com.zalmeto.eda.framework.common.business.interfaces.printing.document;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;

import java.awt.Image;
import java.util.List;
import java.util.Map;

/**
 * Section object allowing to add content to a PDF document. Every section starts on a new page but its content may
 * spread over several pages. If new content is added on a new page a new paragraph is introduced. A title, subsection
 * title or text description is always separated by at least one blank line from preceding content.
 */
@ProviderType
public interface IPrintSection {

    /**
     * Create a description object for a table column.
     *
     * @param title
     *            column header
     * @param getterId
     *            reference name of the table cell making up the column
     * @param clazz
     *            the row class the column is based upon
     * @param widthWeight
     *            relative width compared to other tables/columns
     * @return <code>ITableMeta</code> a single column of a table
     */
    public ITableMeta createTableMeta(String title, String getterId, Class clazz, int widthWeight);

    /**
     * Add a title to the document.
     *
     * @param id unique identifier for for use with content manager
     * @param title text
     */
    public void addSectionTitle(String id, String title);

    /**
     * Add a title to the document on a new page.
     *
     * @param id unique identifier for for use with content manager
     * @param title text
     */
    public void addSectionTitleOnNewPage(String id, String title);

    /**
     * Add a subsection title below the section title.
     *
     * @param title
     *            of the subsection title
     */
    public void addSubsectionTitle(String title);

    /**
     * Add a subsection title below the section title on a new page.
     *
     * @param title
     *            of the subsection title
     */
    public void addSubsectionTitleOnNewPage(String title);

    /**
     * Adds the text as a new paragraph represented by a single block of text.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            label of the paragraph
     * @param text
     *            the content to display in the paragraph
     */
    public void addText(String id, String title, String text);

    /**
     * Adds the text as a new paragraph on a new page represented by a single block of text. The layout and text size must accomodate for
     * a change of page orientation also if the mid section is small. In those cases document must be rotated if text
     * does not fit on a a4 portrait document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            label of the paragraph
     * @param text
     *            the content to display in the paragraph
     */
    public void addTextOnNewPage(String id, String title, String text);

    /**
     * Adds the text as a new paragraph represented by a block of text. Every string is a line and may contains one or
     * more entries.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            label of the paragraph
     * @param lines
     *            the content to display in the paragraph
     */
    public void addText(String id, String title, List<String> lines);

    /**
     * Adds the text as a new paragraph on a new page represented by a block of text. The layout and text size must
     * accomodate for a change of page orientation also if the mid section is small. In those cases document must be
     * rotated if text does not fit on a a4 portrait document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            label of the paragraph
     * @param lines
     *            the content to display in the paragraph
     */
    public void addTextOnNewPage(String id, String title, List<String> lines);

    /**
     * Add headed text in a left-hand column and plain text in a right-hand column within the same paragraph. In order to
     * determine how wide the left-hand column should be use <code>HeadedTextHeadingWidth</code>. The left column uses
     * bold font and the right column plain text font.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph (comaratively to columns)
     * @param heading
     *            text in left-hand column of the table, label for the second column
     * @param text
     *            text in right-hand column of the table, text associated with the heading
     * @param headingWidth
     *            width of the left-hand column
     */
    public void addHeadedText(String id, String title, String heading, String text, HeadedTextHeadingWidth headingWidth);

    /**
     * Add headed text as a new paragraph on a new page, a left-hand column and plain text in a right-hand column within
     * the same paragraph. In order to determine how wide the left-hand column should be use
     * <code>HeadedTextHeadingWidth</code>. The left column uses bold font and the right column plain text font. The
     * layout and text size must accomodate for a change of page orientation also if the mid section is small. In those
     * cases document must be rotated if text does not fit on a a4 portrait document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph (comaratively to columns)
     * @param heading
     *            text in left-hand column of the table, label for the second column
     * @param text
     *            text in right-hand column of the table, text associated with the heading
     * @param headingWidth
     *            width of the left-hand column
     */
    public void addHeadedTextOnNewPage(String id, String title, String heading, String text, HeadedTextHeadingWidth headingWidth);

    /**
     * Add headed text in a left-hand column and plain text in a right-hand column within the same paragraph. In order to
     * determine how wide the left-hand column should be use <code>HeadedTextHeadingWidth</code>. The left column uses
     * bold font and the right column plain text font.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph
     * @param textTable
     *            pairs of heading (left-hand column) and associated text (right-hand column)
     * @param headingWidth
     *            width of the left-hand column
     */
    public void addHeadedText(String id, String title, List<IPair<String, String>> textTable, HeadedTextHeadingWidth headingWidth);

    /**
     * Add headed text in a left-hand column and plain text in a right-hand column within the same paragraph. The layout
     * and text size must accomodate for a change of page orientation also if the mid section is small. In those cases
     * document must be rotated if text does not fit on a a4 portrait document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph
     * @param textTable
     *            pairs of heading (left-hand column) and associated text (right-hand column)
     * @param headingWidth
     *            width of the left-hand column
     */
    public void addHeadedTextOnNewPage(String id, String title, List<IPair<String, String>> textTable, HeadedTextHeadingWidth headingWidth);

    /**
     * Add a graphic to document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param graphic
     *            file path to a jpeg or png.
     * @param heightFactor
     *            scaling factor for graphic. Ensures that the output covers the whole page no matter what orientation.
     */
    public void addGraphic(String id, String graphic, GraphicHeight heightFactor);

    /**
     * Add a graphic to document on a new page.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param graphic
     *            file path to a jpeg or png.
     * @param heightFactor
     *            scaling factor for graphic. Ensures that the output covers the whole page no matter what orientation.
     */
    public void addGraphicOnNewPage(String id, String graphic, GraphicHeight heightFactor);

    /**
     * Add a graphic to document.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param graphic
     *            from Graphics
     * @param heightFactor
     *            scaling factor for graphic. Ensures that the output covers the whole page no matter what orientation.
     */
    public void addGraphic(String id, Image graphic, GraphicHeight heightFactor);

    /**
     * Add a graphic to document on a new page.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param graphic
     *            from Graphics
     * @param heightFactor
     *            scaling factor for graphic. Ensures that the output covers the whole page no matter what orientation.
     */
    public void addGraphicOnNewPage(String id, Image graphic, GraphicHeight heightFactor);

    /**
     * Add a table, title and subtitle to document in list mode. Adapt the title for each new page.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph
     * @param columns
     *            definition of table columns (what table cells) the table has
     * @param rows
     *            data for each table row, it shall always be of the row class as specified in ITableMeta.
     */
    public void addTable(String id, String title, List<ITableMeta> columns, List<?> rows);

    /**
     *
     * @param id type of printing Format for the input of iVbar like graphs
     * @param title The title of the section
     * @param arrayCols The List of Columns of the Vbar plot
     * @param arrayVarValues Data associated with the columns
     * @param mapVarValues Information about the plots like the maximum and the minimum of the Y axis, or the function
     * @see ITableMeta with a specific rowgetterId
     */
    public void addTable(String id, String title, List<ITableMeta> arrayCols, List<?> arrayVarValues, Map<String, String> mapVarValues);

    /**
     * Add a table, title and subtitle to document in on a new page in list mode. Adapt the title for each new page.
     *
     * @param id
     *            unique identifier for for use with content manager
     * @param title
     *            superior label of the paragraph
     * @param columns
     *            definition of table columns (what table cells) the table has
     * @param rows
     *            data for each table row, it shall always be of the row class as specified in ITableMeta.
     */
    public void addTableOnNewPage(String id, String title, List<ITableMeta> columns, List<?> rows);

}
