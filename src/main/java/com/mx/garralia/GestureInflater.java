/*
 * Reads the gesture definitions in R.xml.gestureconfig and appends one GestureItem per <item> to
 * the caller's list. A first pass moves to the root start tag and requires it to be
 * gesture_config. The main loop then reads the attributes of each item through styled attributes,
 * skips any other element together with its contents, and stops at </gesture_config>. Parser and
 * I/O errors are printed and swallowed, leaving any items already added in the list. The parser is
 * always closed.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.styleattrs.StyleableAttrs;
import com.mx.calnovan.Logger;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GestureInflater {
    
    private Context context;
    
    public GestureInflater(Context context)
    {
        this.context = context;
    }
    public final void loadGestures(List gestures)
    {
          XmlResourceParser parser = null;
          try
          {
              // getLayout is used here to open an XML resource as an XmlResourceParser.
              parser = context.getResources().getLayout(R.xml.gestureconfig);
              // The AttributeSet follows the parser's position, so obtainStyledAttributes reads
              // whatever tag is current.
              AttributeSet attrset = Xml.asAttributeSet(parser);
              
              int state = parser.getEventType();
              
              // A wrong root throws a RuntimeException, which the catch blocks below do not
              // handle. After the root, the parser steps once more so the main loop starts on the
              // event that follows it.
              do
              {
                  if(state==XmlPullParser.START_TAG)
                  {
                      String name = parser.getName();
                      if(name.equals("gesture_config"))
                      {
                          state = parser.next();
                          break;
                      }
                      throw new RuntimeException((new StringBuilder()).append("Expecting gesture_config, got ").append(name).toString());
                  }                  
                  state = parser.next();
              }
              while(state!=XmlPullParser.END_DOCUMENT);
              String name = null;
              // Only the name of the skipped tag is kept, not its depth. The first end tag with
              // that name ends the skip, and items inside a skipped element are ignored.
              boolean skipping = false;
              do
              {
                  // Once this is set at </gesture_config>, the inner loop breaks before handling
                  // the event that follows, and the outer loop exits.
                  boolean decided = false;
                  do
                  {
                    
                    if(decided)
                        break;
                    
                    switch(state)
                    {
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        if(!skipping )
                        {
                            String tname = parser.getName();
                           if(tname.equals("item"))
                           {
                               // Indices 0 to 3 are read as id, title, name and strokes, so they
                               // must follow the order of StyleableAttrs.gestureAttrs.
                               TypedArray array = context.obtainStyledAttributes(attrset,StyleableAttrs.gestureAttrs);
                               GestureItem item = new GestureItem();
                               // An item with no id gets -1.
                               item.id = array.getResourceId(0, -1);
                               item.title = array.getString(1);
                               item.name = array.getString(2);
                               String strokes = array.getString(3);
                               // Missing strokes become "", and present ones are trimmed.
                               item.strokes = strokes==null ? "" : strokes.trim();
                               // The TypedArray is recycled right after reading and must not be
                               // used afterwards.
                               array.recycle();
                               Logger.verbose("GestureInflater", (new StringBuilder()).append("gesture id:").append(item.id).append("; name=").append(item.name).append("; title=").append(item.title).append("; strokes:").append(item.strokes).toString());
                               gestures.add(item);
                           }
                           else
                           {
                               skipping = true;
                               name = tname;
                               
                           }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                      
                        String tag = parser.getName();
                        if(skipping && tag.equals(name))
                        {
                            skipping = false;
                            name = null;
                           
                        }
                        else if(!tag.equals("item"))
                        {
                            if(tag.equals("gesture_config"))
                            {
                                decided = true;
                               
                            }
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // A document that ends before </gesture_config> is rejected. This
                        // exception also escapes the catch blocks.
                        throw new RuntimeException("Unexpected end of document");
                    }
                    state = parser.next();
                  }                      
                  while(true);
                  if(decided)
                      break;
              }
              while(true);
          }
          catch (XmlPullParserException pullParserException)
          {
              // Items added before the failure stay in the caller's list.
              pullParserException.printStackTrace();                  
          }
          catch (IOException ioException)
          {
              ioException.printStackTrace();
          }
          finally
          {
              if(parser!=null)
              {
                  parser.close();
              }
          }
    }
}
