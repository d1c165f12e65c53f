/*
 * Builds pin pad request frames as DLE STX, then a DLE-escaped command body, then DLE ETX. The
 * body is the command byte, any parameter bytes and a trailing XOR checksum over those bytes. The
 * checksum is computed before escaping. buildFrame does this for plain commands.
 * buildEncryptedRequest builds a change-baud-rate frame whose parameter is encrypted and MAC'd
 * with keys read from the DesCipher instance, so it relies on MutualAuthSession.authenticate
 * having stored them there first.
 */
package pinpad.protocol.frame;

import util.codec.ByteAccumulator;
import util.codec.DesCipher;
import util.codec.XorChecksum;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FrameBuilder
{
    public byte dle = CommandId.DLE.code;
    public byte stx = CommandId.STX.code;
    public byte etx = CommandId.ETX.code;

    public byte[] buildEncryptedRequest(int timeout) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte cmdChangeBaudRate = CommandId.CHANGE_BAUDRATE_COMMAND_ID.code;

        byte[] baudrate = new byte[4];
        // The int is written big-endian into four bytes; for example, 115200 (0x0001C200) becomes
        // 00 01 C2 00.
        baudrate[3] = (byte) (timeout & 0xFF);
        baudrate[2] = (byte) (timeout >> 8 & 0xFF);
        baudrate[1] = (byte) (timeout >> 16 & 0xFF);
        baudrate[0] = (byte) (timeout >> 24 & 0xFF);

        DesCipher cipher = DesCipher.getInstance();

        ByteAccumulator result = new ByteAccumulator();

        result.appendByte(dle);
        result.appendByte(stx);

        byte[] data = this.padToBlock(baudrate);

        ByteAccumulator command = new ByteAccumulator();
        command.appendByte(cmdChangeBaudRate);

        // The four bytes are zero-padded to one 8-byte block, since the NoPadding transformations
        // accept only whole blocks.
        byte[] currentZone = this.padToBlock(baudrate);

        System.out.println("CryptoUtil.generateEncryptedRequest(): encKey: " + cipher.lastBlock);

        // The encryption key is the session key that authenticate stores in lastBlock.
        cipher.init(cipher.lastBlock, "DESede/ECB/NoPadding  ");
        byte[] encZone = DesCipher.instance.crypt(1, currentZone, new byte[8]);

        // Reinitialises with the MAC key that authenticate stores in iv, then encrypts the same
        // block under CBC with a zero IV.
        cipher.init(cipher.iv, "DESede/CBC/NoPadding");
        byte[] mac0 = DesCipher.instance.crypt(1, currentZone, new byte[8]);

        byte[] mac = new byte[8];
        // The MAC is the last 8 bytes of the CBC output. With a single input block the output is 8
        // bytes, so the whole result is copied.
        System.arraycopy(mac0, mac0.length - 8, mac, 0, 8);

        command.appendBytes(encZone);

        command.appendBytes(mac);
        // The checksum covers the command byte, the encrypted zone and the MAC. It is appended
        // before escaping, so a checksum equal to DLE is doubled too.
        command.appendByte(XorChecksum.xorChecksum(command.buffer, 0, command.size()));

        result.appendBytes(this.escapeDle(command.buffer));
        result.appendByte(dle);
        result.appendByte(etx);

        return result.buffer;
    }

    public final byte[] buildFrame(byte commandId, byte[] commandParam)
    {
        ByteAccumulator result = new ByteAccumulator();

        result.appendByte(dle);
        result.appendByte(stx);

        ByteAccumulator command = new ByteAccumulator();
        command.appendByte(commandId);
        // A null parameter yields a body of just the command byte and its checksum.
        if (commandParam != null)
            command.appendBytes(commandParam);

        command.appendByte(XorChecksum.xorChecksum(command.buffer, 0, command.size()));

        result.appendBytes(this.escapeDle(command.buffer));
        result.appendByte(dle);
        result.appendByte(etx);

        return result.buffer;
    }

    // every DLE byte in the payload is doubled
    public final byte[] escapeDle(byte[] data)
    {
        // A first pass sizes the output at one extra byte per 0x10. For example, {0x31, 0x10,
        // 0x05} needs 4 bytes and becomes {0x31, 0x10, 0x10, 0x05}.
        int i = data.length;
        for (int j = 0; j < data.length; j++)
        {
            if (data[j] == 16) 
            {
                i++;
            }
        }

        byte[] escaped = new byte[i];
        try
        {
            int k = 0;
            for (int m = 0; m < data.length; m++)
            {
                if (data[m] != 16) 
                {
                    escaped[k] = data[m];
                }
                else
                {
                    // Two DLE bytes are written, and k advances once here so that the shared k++
                    // below lands after the pair.
                    escaped[k] = this.dle;
                    k++;
                    escaped[k] = this.dle;
                }
                k++;
            }
        }
        catch (Exception e)
        {
        }
        return escaped;
    }

    // zero-pads to a multiple of 8 bytes, at least one block
    public final byte[] padToBlock(byte[] data)
    {
        int i = data.length;

        // Length 0 becomes 8, and other multiples of 8 stay unchanged. Anything else rounds up,
        // for example 4 to 8 and 9 to 16.
        if (i % 8 == 0)
        {
            if (i / 8 == 0) 
            {
                i = 8;
            }
        }
        else {
            i = (i / 8 + 1) * 8;
        }

        byte[] padded = new byte[i];

        System.arraycopy(data, 0, padded, 0, data.length);

        return padded;
    }
}
