import java.nio.file.Files;
import java.nio.file.Paths;

import ru.dorranor.ref.biblegk.free.ScrambledTextDecoder;

// Prints the text of the scrambled file named by the first argument.
public class DecodeFile {
	public static void main(String[] args) throws Exception {
		System.out.println(new ScrambledTextDecoder().decodeText(Files.readAllBytes(Paths.get(args[0]))));
	}
}
