/*
 * Static helpers for two jobs: array operations for an interpreter's Value model, and a quick
 * check of whether media input looks like an MP4 file. filterArray and reduceArray call a script
 * callback for each present index with the element, its index and the array, so holes are skipped.
 * probeMp4 only peeks at the input, walking box headers within a bounded window and looking for a
 * listed brand in the ftyp box. The class also acts as a FlagSupplier whose get reads from
 * FlagHolder.
 */
package app.support.misc;

import android.view.View;

import core.MediaInput;
import core.ParsableBytes;
import core.SharedCallback;
import core.SharedFunction;
import core.SharedListener;
import core.SharedTask;

import flags.FlagList;
import flags.FlagSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import measurement.ArgChecks;
import measurement.ArrayValue;
import measurement.CallbackFunction;
import measurement.ControlValue;
import measurement.FlagHolder;
import measurement.FunctionValue;
import measurement.NumberValue;
import measurement.Scope;
import measurement.Value;

import viewcompat.ViewEventListener;

public class ArrayAndBoxUtils implements FlagSupplier, ViewEventListener {
  public static final ArrayAndBoxUtils INSTANCE = new ArrayAndBoxUtils();
  // File type brands accepted as compatible.
  public static final int[] BOX_TYPES = {1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793, 1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332, 1885955686};
  public static final SharedCallback SHARED_CALLBACK = new SharedCallback(0);
  public static final SharedTask SHARED_TASK = new SharedTask(1);
  public static final SharedListener SHARED_LISTENER = new SharedListener();
  public static final SharedFunction SHARED_FUNCTION = new SharedFunction(0);

  /**
   * Builds a new array that holds the callback's result at each kept index, so indices stay where
   * they were. Iteration stops as soon as a result's boolean equals after, and what has been
   * collected so far is returned. When before is non-null, only results whose boolean equals
   * before are stored.
   */
  public static ArrayValue filterArray(ArrayValue array, Scope interpreter, CallbackFunction callback, Boolean after, Boolean before) {
    ArrayValue canonicalPosition = new ArrayValue();
    Iterator iterator = array.indexIterator();
    while (iterator.hasNext()) {
      int intIndex = (Integer) iterator.next();
      if (array.has(intIndex)) {
        Value result = callback.apply(interpreter, Arrays.asList(new Value[] { array.get(intIndex), new NumberValue((double) intIndex), array }));
        if (result.toBoolean().equals(after))
          return canonicalPosition;
        if (before != null && !result.toBoolean().equals(before))
          continue;
        canonicalPosition.set(intIndex, result);
      }
    }
    return canonicalPosition;
  }

  public static Value reduceArray(ArrayValue array, Scope interpreter, ArrayList list, boolean after) {
    // The callback is required and the initial value is optional, so one or two arguments are
    // allowed.
    ArgChecks.requireAtLeast("reduce", 1, list);
    ArgChecks.requireAtMost("reduce", 2, list);
    Value callbackValue = interpreter.evaluate((Value) list.get(0));
    if (!(callbackValue instanceof FunctionValue))
      throw new IllegalArgumentException("Callback should be a method");
    Value accumulator;
    if (list.size() == 2) {
      accumulator = interpreter.evaluate((Value) list.get(1));
      if (accumulator instanceof ControlValue)
        throw new IllegalArgumentException("Failed to parse initial value");
    } else {
      // Without an initial value, the first visited element seeds the accumulator, and an empty
      // array cannot supply one.
      if (array.length() == 0)
        throw new IllegalStateException("Empty array with no initial value error");
      accumulator = null;
    }
    FunctionValue callback = (FunctionValue) callbackValue;
    int length = array.length();
    int i;
    // When after is true, indices are walked upward from 0; when false, they are walked downward
    // from the last index.
    if (after) {
      i = 0;
    } else {
      i = length - 1;
    }
    int step = -1;
    int end = after ? length - 1 : 0;
    if (true == after)
      step = 1;
    if (accumulator == null) {
      accumulator = array.get(i);
      i += step;
    }
    // The product stays non-negative until i passes end in the walk direction. Example: length 3,
    // after false, no initial value: the accumulator starts at index 2, then i takes 1 and 0. The
    // loop stops at -1, since (0 - -1) * -1 = -1.
    for (; (end - i) * step >= 0; i += step) {
      if (array.has(i)) {
        accumulator = callback.call(interpreter, Arrays.asList(new Value[] { accumulator, array.get(i), new NumberValue((double) i), array }));
        if (accumulator instanceof ControlValue)
          throw new IllegalStateException("Reduce operation failed");
      }
    }
    return accumulator;
  }

  public static boolean probeMp4(MediaInput inputStream, boolean checkType) {
    long inputLength = inputStream.getLength();
    long length = inputLength;
    // The search window is the whole input when its length is known and at most 4096 bytes;
    // otherwise it is 4096 bytes. Example: an unknown length gives 4096, and a 1000-byte input
    // gives 1000.
    int inputReads = (int) (length != -1L && inputLength <= 4096L ? inputLength : 4096L);
    ParsableBytes buffer = new ParsableBytes(64);
    int bytesRead = 0;
    boolean hasExpectedType = false;
    boolean isFragmented = false;
    while (bytesRead < inputReads) {
      buffer.reset(8);
      if (!inputStream.peekFully(buffer.data, 0, 8, true))
        break;
      long atomSize = buffer.readUnsignedInt();
      int atomType = buffer.readInt();
      int headerSize = 16;
      // A size of 1 means a 64-bit size follows the type, which makes the header 16 bytes. A size
      // of 0 means the box runs to the end of the input, and that size is computed only when the
      // length is known.
      if (atomSize == 1L) {
        inputStream.peekFully(buffer.data, 8, 8);
        buffer.setLimit(16);
        atomSize = buffer.readUnsignedLongToLong();
      } else {
        if (atomSize == 0L) {
          long endPosition = inputStream.getLength();
          if (endPosition != -1L)
            atomSize = endPosition - inputStream.getPeekPosition() + 8L;
        }
        headerSize = 8;
      }
      long headerLength = headerSize;
      if (atomSize < headerLength)
        return false;
      bytesRead += headerSize;
      // "moov": widen the search by the size of the movie box.
      if (atomType == 1836019574) {
        // The payload is not skipped, so the boxes nested inside it are read next as if they were
        // top level.
        inputReads += (int) atomSize;
        if (length != -1L && inputReads > inputLength)
          inputReads = (int) inputLength;
        continue;
      }
      // "moof" or "mvex": the file is fragmented.
      if (atomType == 1836019558 || atomType == 1836475768) {
        isFragmented = true;
        break;
      }
      // A box that ends beyond the window stops the scan instead of being skipped.
      if (bytesRead + atomSize - headerLength >= inputReads)
        break;
      int dataSize = (int) (atomSize - headerLength);
      bytesRead += dataSize;
      // "ftyp": look for a compatible brand.
      if (atomType == 1718909296) {
        if (dataSize < 8)
          return false;
        buffer.reset(dataSize);
        inputStream.peekFully(buffer.data, 0, dataSize);
        int brandCount = dataSize >> 2;
        for (int k = 0; k < brandCount; k++) {
          // The second word is skipped, because in the ftyp layout it holds a version, not a
          // brand.
          if (k == 1) {
            buffer.skipBytes(4);
            continue;
          }
          int brand = buffer.readInt();
          if (brand >>> 8 != 3368816) {
            if (brand == 1751476579)
              brand = 1751476579;
            int[] brands = BOX_TYPES;
            boolean isBoxFound = false;
            // 29 is the length of BOX_TYPES and has to change along with it.
            for (int n = 0; n < 29; n++) {
              if (brands[n] == brand) {
                isBoxFound = true;
                break;
              }
            }
            if (!isBoxFound)
              continue;
          }
          hasExpectedType = true;
          break;
        }
        if (!hasExpectedType)
          return false;
      } else if (dataSize != 0) {
        inputStream.advancePeekPosition(dataSize);
      }
    }
    // The result is true only when a listed brand was found and fragmentation matches checkType,
    // so passing true for checkType asks for a fragmented file.
    return hasExpectedType && checkType == isFragmented;
  }

  @Override
  public Object get() {
    List flagList = FlagList.ENTRIES;
    return FlagHolder.INSTANCE.provide().value();
  }

  @Override
  public void onViewEvent(View view) {
  }

  @Override
  public void onEvent() {
  }
}
