/*
 * Checks that ChangeRecordManager keeps records added after startup and writes them on shutdown to
 * a file under the plug-in state location. It then checks that they are read back from that file,
 * and again after the manager is serialized.
 */
package de.calnelix.er.models.changerecords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calnelix.er.EntityRelationshipPlugin;

import de.calnelix.er.models.entitymodels.PhysicalUniquenessModelTest;

import java.io.File;

import org.junit.jupiter.api.Test;

public class ChangeRecordManagerTest
{
   @Test
   public void recordsAreFlushedAndReadBack() throws Exception
   {
      File lDir = EntityRelationshipPlugin.getDefault().getStateLocation().append("crlog/project").toFile();
      File lFile = new File(lDir, "changes-1");
      // Removes the file a previous run left behind.
      lFile.delete();
      ChangeRecordManager lManager = new ChangeRecordManager();
      lManager.addChangeRecord(new BaseChangeRecord(1));
      lManager.startup("project", "changes");
      assertTrue(lDir.isDirectory());
      // A record added before startup is not kept.
      assertNull(lManager.getChangeRecord(1L));

      BaseChangeRecord lRecord = new BaseChangeRecord(2);
      lManager.addChangeRecord(lRecord);
      assertEquals(2, lManager.getChangeRecord(2L).getChangeSequence());
      lManager.shutdown();
      // The file is written asynchronously; polls up to about 5 s for it to be non-empty.
      for (int i = 0; i < 100 && lFile.length() == 0; i++)
         Thread.sleep(50);
      BaseChangeRecord lLoaded = lManager.getChangeRecord(2L);
      // After shutdown, the record comes back as a new object read from the file.
      assertNotSame(lRecord, lLoaded);
      assertEquals(2, lLoaded.getChangeSequence());
      assertNull(lManager.getChangeRecord(3L));

      lManager = (ChangeRecordManager) PhysicalUniquenessModelTest.copy(lManager);
      lManager.startup("project", "changes");
      assertEquals(2, lManager.getChangeRecord(2L).getChangeSequence());
      lManager.shutdown();
   }
}
