/*
 * Infers the layout of CSV text that arrives in chunks: column names, column types, whether the
 * first row is a header, the delimiter and the quote character. Text enters through startAnalysis
 * or continueAnalysis, and the inner CsvHeaderParser scans it character by character, calling
 * addName and addType for each field it closes. analyzeImpl repeats this row by row until enough
 * rows are done or the text runs out. Names come only from the first row, and types from later
 * rows are merged column by column with union. Running out of text returns a request whose
 * providePart feeds the next chunk back into continueAnalysis.
 */
package com.intellij.bigdatatools.visualization.dataframe.analyzing

import com.intellij.bigdatatools.visualization.dataframe.columns.IntegerType
import com.intellij.bigdatatools.visualization.dataframe.columns.StringType
import com.intellij.bigdatatools.visualization.dataframe.columns.TableColumnType
import com.intellij.bigdatatools.visualization.dataframe.columns.stripQuotes
import com.intellij.openapi.util.InvalidDataException
import kotlin.math.abs

/**
 * A negative rowsCount reads every row, and the default 2 covers a header row plus one data row. A
 * non-null fixedNoHeader turns off header detection, and offsetMap supplies delimiter and line-end
 * positions in place of character matching.
 */
class CsvFileAnalyzer(private val rowsCount: Int = 2,
                      private val knownDelimiter: Char? = null,
                      private val strict: Boolean = false,
                      private val fixedNoHeader: Boolean? = null,
                      knownQuote: Char? = null,
                      offsetMap: MutableList<Int>? = null) : StructuredFileAnalyzer() {
  private val headerParser = CsvHeaderParser(offsetMap)
  private val typeParser = CsvTypeParser()
  private val parsedNames = mutableListOf<String>()
  private val parsedTypes = mutableListOf<TableColumnType>()
  /**
   * Stays null until a row has been finished as data; from then on it walks parsedTypes in step
   * with the fields of the current row.
   */
  private var parsedIterator: MutableListIterator<TableColumnType>? = null
  /**
   * Counts finished rows, header included, and also indexes the per-row delimiter counts.
   */
  private var rowsProcessed = 0
  /**
   * Becomes true when any first-row field parses as something other than StringType, unless
   * fixedNoHeader forces the choice.
   */
  private var noHeader: Boolean = fixedNoHeader ?: false

  // Per candidate delimiter: number of occurrences in each processed row
  private val delimiters = mutableMapOf<Char, ArrayList<Int>>()
  /**
   * Set by the first quote character that opens a field when no quote was supplied.
   */
  var expectedQuote: Char? = knownQuote

  /**
   * Fallback answer of findDelimiter when no counted delimiter stands out.
   */
  private var lastDelimiter: Char = ','

  /**
   * Set at the first line end, after which addName ignores fields, so only first-row cells become
   * names.
   */
  private var headerOver = false

  override fun continueAnalysis(nextPart: String): AnalyzerState {
    headerParser.addText(nextPart)
    return analyzeImpl()
  }

  /**
   * Replaces the whole buffer, while continueAnalysis keeps unread text and appends to it.
   */
  override fun startAnalysis(startPart: String): AnalyzerState {
    headerParser.text = startPart
    return analyzeImpl()
  }

  /**
   * With a header, types are paired with first-row names, and without one they are paired with
   * generated names. With a header and no typed rows yet, every name comes back as StringType. zip
   * stops at the shorter list, so three names and two types give two fields.
   */
  private fun extractData(): List<CsvField> {
    val list = if (noHeader || parsedTypes.size == 0) {
      if (!noHeader && parsedTypes.size == 0) {
        return parsedNames.map { CsvField(it, StringType) }
      }
      parsedTypes.zip((0 until parsedNames.size).map { "Field #${it + 1}" })
    }
    else {
      parsedTypes.zip(parsedNames)
    }
    // In strict mode any difference between the name and type counts fails, for example three
    // names against two types.
    if (strict && parsedTypes.size != parsedNames.size) {
      throw InvalidDataException("Column count mismatch, columns expected: ${parsedNames.size}, columns found: ${parsedTypes.size}")
    }
    // parsedNames is then padded with placeholder names or cut so that its size matches the type
    // count.
    if (parsedTypes.size > parsedNames.size) {
      val diff = parsedTypes.size - parsedNames.size
      for (i in 0 until diff) {
        parsedNames.add("Unnamed field #${i + 1}")
      }
    }
    else if (parsedTypes.size < parsedNames.size) {
      val needed = parsedNames.take(parsedTypes.size)
      parsedNames.clear()
      parsedNames.addAll(needed)
    }
    return list.map { (tpe, name) -> CsvField(name, tpe) }
  }

  private fun shouldContinue(): Boolean {
    return rowsCount < 0 || rowsProcessed < rowsCount
  }

  fun getCurrentResult(): CsvAnalysisSuccess {
    return CsvAnalysisSuccess(extractData(), findDelimiter(), !noHeader, expectedQuote)
  }

  /**
   * Each finished row increments rowsProcessed. A header row's types are dropped because its cells
   * are names, not data, and each later row gets a fresh iterator so its types merge into the
   * existing ones. The parser goes back to START_ENTRY before the next row.
   */
  private fun analyzeImpl(): AnalyzerState {
    while (shouldContinue()) {
      when (parserRun()) {
        CsvParserState.FINISHED -> {
          rowsProcessed++
          if (noHeader || rowsProcessed > 1) {
            parsedIterator = parsedTypes.listIterator()
          }
          else {
            parsedTypes.clear()
          }
          headerParser.reset()
        }
        else -> {
          return nextSampleRequest()
        }
      }
    }
    return getCurrentResult()
  }

  private fun parserRun(): CsvParserState {
    headerParser.parse()
    return headerParser.state
  }

  /**
   * Offers the fields found so far only once some types exist; both answers route the next chunk
   * back to continueAnalysis.
   */
  private fun nextSampleRequest(): NextPartNeeded {
    return if (parsedTypes.isNotEmpty()) {
      PartialSuccessImpl(extractData())
    } else {
      NextPartNeededImpl()
    }
  }

  private fun addName(name: String) {
    if (!headerOver)
      parsedNames.add(name.stripQuotes())
  }

  private fun addType(typeString: String) {
    addType(typeParser.parse(typeString))
  }

  /**
   * The first typed row appends one type per field, and each later row widens the type at the same
   * position through union.
   */
  private fun addType(newType: TableColumnType) {
    val typeIterator = parsedIterator
    if (typeIterator == null) {
      parsedTypes.add(newType)
      // Only cells of the very first row decide the header question: a non-string cell marks the
      // row as data.
      if (newType != StringType && rowsProcessed == 0 && fixedNoHeader == null) {
        noHeader = true
      }
    }
    else {
      // hasNext being false means the row has more fields than the types collected so far.
      if (typeIterator.hasNext()) {
        val oldType = typeIterator.next()
        typeIterator.set(oldType.union(newType))
      }
      else {
        reportError("Lines size mismatch")
        // the reader joins the extra cells into the last column as text
        typeIterator.set(StringType)
      }

    }
  }

  private fun addField(text: String) {
    addName(text)
    addType(text)
  }

  private fun reportError(msg: String) {

  }

  /**
   * Records how often each candidate delimiter occurs on each row. The list is padded with zeros
   * up to the current row index, so ';' first seen on row 2 gives [0, 0, 1].
   */
  private fun countDelimiter(d: Char) {
    if (knownDelimiter != null) {
      return
    }
    val counter = delimiters.computeIfAbsent(d) {
      ArrayList()
    }
    if (counter.size <= rowsProcessed) {
      for (i in counter.size..rowsProcessed) {
        counter.add(i, 0)
      }
    }
    counter[rowsProcessed]++
    lastDelimiter = d
  }

  // Prefers a delimiter with the same count on every row, then one consistent on most rows,
  // then the only one present on every row, and falls back to the last one seen
  private fun findDelimiter(): Char {
    if (knownDelimiter != null) {
      return knownDelimiter
    }
    // A delimiter whose first-row count is positive and equal on every recorded row wins. The map
    // keeps insertion order, so the delimiter seen first wins ties.
    delimiters.forEach { (c, list) ->
      if (list.isNotEmpty() && list[0] > 0)
        if (list.all { it == list[0] }) {
          return c
        }
    }
    delimiters.forEach { (c, list) ->
      if (list.isNotEmpty() && list[0] > 0) {
        val count = list.count { it == list[0] }
        // With integer division, ten recorded rows need more than 6, that is at least 7, to match
        // the first row's count.
        if (count > list.size / 2 + 1) {
          return c
        }
      }
    }
    // Keeps delimiters that are present on every recorded row and whose list covers at least
    // rowsProcessed minus 3 rows, and uses one only when it is the sole candidate.
    val onEveryLine = delimiters.filter { (_, list) ->
      list.isNotEmpty() && list.size >= rowsProcessed - 3 && !list.contains(0)
    }
    if (onEveryLine.size == 1)
      return onEveryLine.toList().first().first
    return lastDelimiter
  }

  /**
   * Holds the unread text and a position in it. parse runs a state machine until one row is
   * finished or the text ends, reporting each field through addName and addType. reset must be
   * called between rows, because parse stops at once while the state is FINISHED.
   */
  private inner class CsvHeaderParser(offsetMap: MutableList<Int>?) {
    var text = ""
    private var offset: Int = 0
    private val currentField: StringBuilder = StringBuilder()
    var state: CsvParserState = CsvParserState.START_ENTRY
      private set
    /**
     * The offset list is consumed in order through a single cursor, so its entries must rise by
     * absolute value; currentDelOffset holds the next entry to match.
     */
    private val offsetsIterator: MutableListIterator<Int>? = offsetMap?.listIterator()
    private var currentDelOffset: Int? = if (offsetsIterator != null && offsetsIterator.hasNext()) {
      offsetsIterator.next()
    }
    else {
      null
    }

    private fun addEmptyField() {
      addName("")
      addType(IntegerType)
      afterNewField()
    }

    private fun addCurrentField() {
      addField(currentField.toString())
      afterNewField()
    }

    private fun afterNewField() {
      currentField.setLength(0)
      state = CsvParserState.AFTER_ENTRY
    }

    /**
     * Returns the character i places past the current position, or null past the end of the
     * buffer.
     */
    private fun lookUp(i: Int): Char? {
      val j = i + offset
      if (j >= text.length) {
        return null
      }
      return text[j]
    }

    /**
     * Matches the current position against the pending entry and advances the cursor on a hit.
     */
    private fun isDelimiterOffset(): Boolean {
      if (currentDelOffset == null || offsetsIterator == null) {
        return false
      }
      else if (offset == currentDelOffset) {
        currentDelOffset = if (offsetsIterator.hasNext())
          offsetsIterator.next()
        else null
        return true
      }
      return false
    }

    // Line ends are marked in the offset map by negated offsets
    private fun isNewLineOffset(): Boolean {
      if (currentDelOffset == null || offsetsIterator == null) {
        return false
      }
      else if (offset == abs(currentDelOffset!!) && currentDelOffset!! < 0) {
        currentDelOffset = if (offsetsIterator.hasNext())
          offsetsIterator.next()
        else null
        return true
      }
      return false
    }

    fun reset() {
      state = CsvParserState.START_ENTRY
    }

    fun addText(newText: String) {
      // Drops consumed characters and appends the new chunk, so reading resumes at position 0.
      text = (if (offset < text.length) text.substring(offset) else "") + newText
      offset = 0
    }

    fun parse() {
      // Counts quote characters in the current quoted field, and a delimiter or line end closes
      // the field only when the count is even. For "a,b" the inner comma comes at count 1 and
      // stays in the field, while a comma after the closing quote comes at count 2 and ends it. A
      // doubled quote adds 2 and keeps the parity.
      var quoteCount = 0

      fun processLineFeed(c: Char) {
        when (state) {
          // An empty line produces no fields and does not finish a row.
          CsvParserState.START_ENTRY -> {
          }
          // A row that ends right after a delimiter gets an empty last field.
          CsvParserState.AFTER_ENTRY -> {
            addEmptyField()
            state = CsvParserState.FINISHED
          }
          CsvParserState.INSIDE_ENTRY -> {
            addCurrentField()
            state = CsvParserState.FINISHED
          }
          CsvParserState.INSIDE_QUOTED,
          CsvParserState.INSIDE_QUOTED_QUOTE,
          CsvParserState.INSIDE_ENTRY_QUOTE -> {
            if (quoteCount % 2 == 0) {
              addCurrentField()
              state = CsvParserState.FINISHED
              quoteCount = 0
            }
            else {
              currentField.append(c)
            }
          }
          CsvParserState.FINISHED -> {

          }
        }
        // Any line end, even one that does not finish a row, ends name collection.
        headerOver = true
      }

      fun addOtherChar(c: Char) {
        when (state) {
          CsvParserState.START_ENTRY -> state = CsvParserState.INSIDE_ENTRY
          CsvParserState.INSIDE_ENTRY -> {
          }
          CsvParserState.AFTER_ENTRY -> state = CsvParserState.INSIDE_ENTRY
          CsvParserState.INSIDE_QUOTED -> {
          }
          CsvParserState.INSIDE_ENTRY_QUOTE -> {
          }
          CsvParserState.INSIDE_QUOTED_QUOTE -> {
          }
          CsvParserState.FINISHED -> {
          }
        }
        currentField.append(c)
      }


      // The FINISHED check runs after offset++ has consumed the line end, so the next row starts
      // at the current position.
      while (offset < text.length && state != CsvParserState.FINISHED) {
        val c = text[offset]
        if (isDelimiterOffset()) {
          when (state) {
            CsvParserState.START_ENTRY,
            CsvParserState.AFTER_ENTRY -> addEmptyField()
            CsvParserState.INSIDE_ENTRY,
            CsvParserState.INSIDE_QUOTED,
            CsvParserState.INSIDE_QUOTED_QUOTE,
            CsvParserState.INSIDE_ENTRY_QUOTE -> addCurrentField()
            CsvParserState.FINISHED -> {
            }
          }
        } else if (isNewLineOffset()) {
          processLineFeed(c)
        }
        else if (knownDelimiter != null && knownDelimiter == c) {
          when (state) {
            CsvParserState.START_ENTRY,
            CsvParserState.AFTER_ENTRY -> addEmptyField()
            CsvParserState.INSIDE_ENTRY,
            CsvParserState.INSIDE_QUOTED,
            CsvParserState.INSIDE_QUOTED_QUOTE -> addCurrentField()
            CsvParserState.INSIDE_ENTRY_QUOTE -> currentField.append(c)
            CsvParserState.FINISHED -> {
            }
          }
        }
        else {
          when {
            // Comma, tab and semicolon act as delimiter candidates only when neither a known
            // delimiter nor an offset map decides the split, and each one is counted when it ends
            // a field.
            c == ',' || c == '\t' || c == ';' -> when {
              knownDelimiter != null || offsetsIterator != null -> addOtherChar(c)
              else -> when (state) {
                CsvParserState.START_ENTRY,
                CsvParserState.AFTER_ENTRY -> {
                  addEmptyField()
                  countDelimiter(c)
                }
                CsvParserState.INSIDE_ENTRY -> {
                  addCurrentField()
                  countDelimiter(c)
                }
                CsvParserState.INSIDE_QUOTED,
                CsvParserState.INSIDE_QUOTED_QUOTE -> {
                  if (quoteCount % 2 == 0) {
                    addCurrentField()
                    countDelimiter(c)
                    quoteCount = 0
                  }
                  else {
                    currentField.append(c)
                  }
                }
                CsvParserState.INSIDE_ENTRY_QUOTE -> {
                  currentField.append(c)
                }
                CsvParserState.FINISHED -> {
                  reportError("Wrong token: [ , ] after parsing has been finished")
                }
              }
            }
            // Both double and single quotes can open a quoted field.
            c == '\"' || c == '\'' -> when (state) {
              CsvParserState.START_ENTRY,
              CsvParserState.AFTER_ENTRY -> {
                state = CsvParserState.INSIDE_QUOTED
                expectedQuote = expectedQuote ?: c
                quoteCount++
                currentField.append(c)
              }
              CsvParserState.INSIDE_ENTRY -> {
                // A quote matching expectedQuote inside an unquoted field switches to quoted mode,
                // and any other quote stays as text.
                if (expectedQuote == null || c != expectedQuote) {
                  currentField.append(c)
                  quoteCount++
                }
                else {
                  reportError("Wrong token [ \" ] inside field not enclosed with double quotes")
                  currentField.append(c)
                  quoteCount++
                  state = CsvParserState.INSIDE_QUOTED
                }
              }
              CsvParserState.INSIDE_QUOTED,
              CsvParserState.INSIDE_QUOTED_QUOTE -> {
                currentField.append(c)
                quoteCount++
              }
              CsvParserState.INSIDE_ENTRY_QUOTE -> state = CsvParserState.INSIDE_QUOTED_QUOTE
              CsvParserState.FINISHED -> reportError("Wrong token: [ \" ] after parsing has been finished")
            }
            // With an offset map, line ends come only from the map, and a raw line feed stays in
            // the field text.
            c == '\n' -> when (offsetsIterator) {
              null -> processLineFeed(c)
              else -> addOtherChar(c)
            }
            // A carriage return followed by a line feed, or at the end of the buffer, is skipped,
            // so the pair ends the row only once. A lone carriage return ends the row itself.
            c == '\r' -> {
              val nc = lookUp(1)
              if (nc == null || nc == '\n') {
              }
              else {
                processLineFeed(c)
              }
            }
            else -> {
              addOtherChar(c)
            }
          }
        }
        offset++
      }
      // Text still held in a field when the buffer ends is recorded as a field.
      if (currentField.isNotEmpty()) {
        addCurrentField()
      }
    }
  }

  /**
   * START_ENTRY is before any field of a row, AFTER_ENTRY follows a delimiter that closed a field,
   * INSIDE_ENTRY is unquoted text, INSIDE_QUOTED follows an opening quote, and FINISHED follows
   * the line end that closed the row.
   */
  private enum class CsvParserState {
    START_ENTRY,
    AFTER_ENTRY,
    INSIDE_ENTRY,
    INSIDE_QUOTED,
    INSIDE_ENTRY_QUOTE,
    INSIDE_QUOTED_QUOTE,
    FINISHED
  }

  /**
   * Returned when the text ran out after some types were found; it carries those fields and
   * resumes analysis with the next chunk.
   */
  private inner class PartialSuccessImpl(override val result: List<CsvField>) : CsvSuccessBase(), AnalysisPartialSuccess, NextPartNeeded {
    override fun providePart(part: String): AnalyzerState {
      return continueAnalysis(part)
    }
  }

  /**
   * Returned when no typed row exists yet, so it carries no result.
   */
  private inner class NextPartNeededImpl : NextPartNeeded {

    override fun providePart(part: String): AnalyzerState {
      return continueAnalysis(part)
    }

  }
}
