package net.talvomex.cml.NPMPlugin;

/**
 * Checks a comma-separated list against a maximum element count and each element against an
 * allowed range.
 */
public interface ElementRangeInterface
{
  /**
   *
   * @param commaDelimitedString the string to validate
   * @param numberElement the number of elements that can be in the range.
   * @return true if the string does not conatin to many elements.
   */
  public boolean isValidCommaDelimitedRange(String commaDelimitedString,int numberElement);

  /**
   * 
   * @param element the element to verify to see if it is in the correct range.
   * @return true if the element is within the specified range.
   */
  public boolean isValidElement(String element);
  
  /**
   * USed to verify to see if the value passed in is indeed valid.
   */
  public  boolean isValid(String objectValue);
}
