/*
 * Stores strings, shorts and booleans as one record each in a named MIDP record store, encoding
 * each value with DataOutputStream and decoding it with DataInputStream. The first read or write
 * opens the store, and a store found empty is seeded with twelve default records so that later
 * indexed reads and writes have slots to use. The read and write methods address existing records
 * by id, while the add methods append new records and need the store to be open already. Errors
 * are swallowed: reads fall back to "", 0 or false, and writes are dropped.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreWrapper {
   private String storeName;
   private RecordStore recordStore = null;
   /**
    * Chooses what openStore does with an empty store: non-zero, as initialized, seeds the default
    * records, while zero runs pause for defaultArg iterations instead.
    */
   private short defaultShort = 1;
   private short defaultArg = 0;

   public RecordStoreWrapper(String storeName) {
      this.storeName = storeName;
   }

   /**
    * Seeds the store with twelve records whose types come in a fixed order: two shorts of 1, two
    * shorts of 0, a boolean, a short, a string, a boolean, then four strings. On a newly created
    * store addRecord numbers these records 1 through 12, so each later read or write at an index
    * must use the type seeded in that slot.
    */
   private void writeDefaultRecords() {
      this.addShort((short)1);
      this.addShort((short)1);
      this.addShort((short)0);
      this.addShort((short)0);
      this.addBoolean(false);
      this.addShort((short)0);
      this.addString("");
      this.addBoolean(false);
      this.addString("");
      this.addString("");
      this.addString("");
      this.addString("");
   }

   private void pause(int n) {
      for(int i = 0; i < n; ++i) {
         ;
      }

   }

   /**
    * Opens the store by name, creating it if it is absent, and seeds it only when it holds no
    * records, so saved values are left alone. If opening itself fails, the exception is swallowed
    * and the field stays null.
    */
   private void openStore() {
      try {
         this.recordStore = RecordStore.openRecordStore(this.storeName, true);
         if(this.recordStore.getNumRecords() == 0) {
            if(this.defaultShort == 0) {
               this.pause(this.defaultArg);
            } else {
               this.writeDefaultRecords();
            }
         }
      } catch (RecordStoreException e) {
         ;
      }

   }

   /**
    * Setting the field to null after closing makes the next read or write reopen the store through
    * openStore.
    */
   private void closeStore() {
      if(this.recordStore != null) {
         try {
            this.recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
            ;
         }

         this.recordStore = null;
      }

   }

   /**
    * Opens the store if needed, then decodes the record as a writeUTF string. A missing record id,
    * a failed store call or a decode error all fall through to the default value.
    */
   public String readString(int index) {
      if(this.recordStore == null) {
         this.openStore();
      }

      String v = "";

      try {
         byte[] ibstream = this.recordStore.getRecord(index);
         if(ibstream != null) {
            try {
               ByteArrayInputStream bstream = new ByteArrayInputStream(ibstream);
               DataInputStream istream = new DataInputStream(bstream);
               v = istream.readUTF();
               istream.close();
            } catch (IOException e) {
               ;
            }
         }
      } catch (RecordStoreException e) {
         ;
      }

      return v;
   }

   /**
    * Follows the same path as readString but decodes the first two bytes as a big-endian short;
    * for example, bytes 0x01, 0x2C give 300. Any failure returns 0.
    */
   public short readShort(int index) {
      if(this.recordStore == null) {
         this.openStore();
      }

      short v = 0;

      try {
         byte[] ibstream = this.recordStore.getRecord(index);
         if(ibstream != null) {
            try {
               ByteArrayInputStream bstream = new ByteArrayInputStream(ibstream);
               DataInputStream istream = new DataInputStream(bstream);
               v = istream.readShort();
               istream.close();
            } catch (IOException e) {
               ;
            }
         }
      } catch (RecordStoreException e) {
         ;
      }

      return v;
   }

   /**
    * Decodes the first byte, where any non-zero byte reads as true; any failure returns false.
    */
   public boolean readBoolean(int index) {
      if(this.recordStore == null) {
         this.openStore();
      }

      boolean v = false;

      try {
         byte[] ibstream = this.recordStore.getRecord(index);
         if(ibstream != null) {
            try {
               ByteArrayInputStream bstream = new ByteArrayInputStream(ibstream);
               DataInputStream istream = new DataInputStream(bstream);
               v = istream.readBoolean();
               istream.close();
            } catch (IOException e) {
               ;
            }
         }
      } catch (RecordStoreException e) {
         ;
      }

      return v;
   }

   /**
    * Encodes the value before opening the store, then replaces the record with setRecord, so the
    * index must already exist, for example as a slot seeded by writeDefaultRecords. Writing "ab"
    * stores four bytes: a two-byte length of 2 followed by the two characters.
    */
   public void writeString(int index, String value) {
      try {
         byte[] obstream;
         try {
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            DataOutputStream ostream = new DataOutputStream(bstream);
            ostream.writeUTF(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            // Wrapping the IOException lets the single outer catch drop encoding failures and
            // store failures alike.
            throw new RecordStoreException();
         }

         if(this.recordStore == null) {
            this.openStore();
         }

         this.recordStore.setRecord(index, obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         ;
      }

   }

   /**
    * Replaces the record at index with two big-endian bytes; failures are dropped.
    */
   public void writeShort(int index, short value) {
      try {
         byte[] obstream;
         try {
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            DataOutputStream ostream = new DataOutputStream(bstream);
            ostream.writeShort(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         if(this.recordStore == null) {
            this.openStore();
         }

         this.recordStore.setRecord(index, obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         ;
      }

   }

   /**
    * Replaces the record at index with one byte, 1 for true and 0 for false.
    */
   public void writeBoolean(int index, boolean value) {
      try {
         byte[] obstream;
         try {
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            DataOutputStream ostream = new DataOutputStream(bstream);
            ostream.writeBoolean(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         if(this.recordStore == null) {
            this.openStore();
         }

         this.recordStore.setRecord(index, obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         ;
      }

   }

   /**
    * Appends a new record instead of replacing one. Unlike the write methods it does not open the
    * store, so recordStore must already be open, as it is while writeDefaultRecords runs inside
    * openStore.
    */
   public void addBoolean(boolean value) {
      ByteArrayOutputStream bstream = new ByteArrayOutputStream();
      DataOutputStream ostream = new DataOutputStream(bstream);

      try {
         byte[] obstream;
         try {
            ostream.writeBoolean(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         this.recordStore.addRecord(obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         // On failure the store is closed and the field set to null, so a later read or write
         // reopens it.
         this.closeStore();
      }

   }

   /**
    * Appends a two-byte big-endian record and needs the store to be open, as addBoolean does.
    */
   public void addShort(short value) {
      ByteArrayOutputStream bstream = new ByteArrayOutputStream();
      DataOutputStream ostream = new DataOutputStream(bstream);

      try {
         byte[] obstream;
         try {
            ostream.writeShort(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         this.recordStore.addRecord(obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         this.closeStore();
      }

   }

   /**
    * Appends a length-prefixed UTF record and needs the store to be open, as addBoolean does.
    */
   public void addString(String value) {
      ByteArrayOutputStream bstream = new ByteArrayOutputStream();
      DataOutputStream ostream = new DataOutputStream(bstream);

      try {
         byte[] obstream;
         try {
            ostream.writeUTF(value);
            obstream = bstream.toByteArray();
            ostream.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         this.recordStore.addRecord(obstream, 0, obstream.length);
      } catch (RecordStoreException e) {
         this.closeStore();
      }

   }
}
